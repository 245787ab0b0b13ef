// Stand-in for the UC game SDK shell's event receiver base: attached to the publisher when built.
package cn.gundam.sdk.shell.even;

public abstract class BaseReceiver {
    protected BaseReceiver() {
        EventPublisher.instance().attach(this);
    }

    public void detach() {
        EventPublisher.instance().detach(this);
    }
}
