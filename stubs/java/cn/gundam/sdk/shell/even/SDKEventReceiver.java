// Stand-in for the UC game SDK shell's receiver type for the game's own event handlers.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver extends BaseReceiver {
}
