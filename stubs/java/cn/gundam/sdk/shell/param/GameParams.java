// Stand-in for the UC game SDK shell's game settings.
package cn.gundam.sdk.shell.param;

import cn.gundam.sdk.shell.open.ParamInfo;

public enum GameParams {
    INSTANCE;

    private boolean debug;
    private ParamInfo gameParams;

    public GameParams setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public GameParams setGameParams(ParamInfo gameParams) {
        this.gameParams = gameParams;
        return this;
    }
}
