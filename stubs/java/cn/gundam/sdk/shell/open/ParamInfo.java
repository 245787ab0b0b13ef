// Stand-in for the UC game SDK shell's game parameter holder.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
}
