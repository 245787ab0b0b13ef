/*
 * Singleton entry point that gates game calls on an asynchronous load-and-init sequence. From
 * IDLE, initSdk moves state to INIT_ING and loads an ISdk on a background thread, then calls its
 * init with a config built from the caller's params plus fixed keys. The event receiver moves
 * state to INIT_SUCC on event 201, or clears sdk and returns to IDLE on event 202. Public actions
 * check for a non-null activity and INIT_SUCC, wrap the caller's params, stamp a function name and
 * hand them to sdk.execute. The helper overlay is shown on the UI thread after a successful load
 * and hidden by each of the three events.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.BaseReceiver;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.b.f;
import cn.uc.gamesdk.b.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCGameSdk{

  /**
   * Sent to the loaded SDK as sdk_prefix_event in the init config.
   */
  private static final int eventPrefix = 100;

  /**
   * IDLE until initSdk starts a load, INIT_ING while loading, INIT_SUCC after event 201; event 202
   * or a failed load returns it to IDLE.
   */
  private enum InitState {IDLE, INIT_ING, INIT_SUCC}
  private static final String TAG = UCGameSdk.class.getSimpleName();
  private static final String version = "9.0.7";
  /**
   * Read into a local before use in both showHelper's runnable and hideHelper, so a clear between
   * the null check and the call cannot cause a null dereference.
   */
  private cn.uc.gamesdk.e.a_2 overlay;
  /**
   * Volatile because the loader thread and the event handlers write these fields while caller
   * threads read them.
   */
  private volatile ISdk sdk = null;
  private volatile InitState state = InitState.IDLE;
  /**
   * Reset on every initSdk call, including calls made while already INIT_ING or INIT_SUCC.
   */
  private static Long initStartTime    = System.currentTimeMillis();
  private BaseReceiver eventReceiver = new BaseReceiver(){
    @Subscribe(event = 201)
    void onInitSuccess(String des){
      hideHelper();
      state = InitState.INIT_SUCC;
      EventPublisher.instance().publish(1, des);
      cn.uc.gamesdk.b.a_2.c();
    }

    @Subscribe(event = 202)
    void onSdkClosed(String des){
      hideHelper();
      sdk = null;
      state = InitState.IDLE;
      EventPublisher.instance().publish(2, des);
      cn.uc.gamesdk.b.a_2.d();
    }

    @Subscribe(event = 203)
    void onSdkReset(String des){
      hideHelper();
    }
  };
  /**
   * Each add and remove is synchronized; nothing in this class iterates the list.
   */
  private List<SDKEventReceiver> receivers = Collections
    .synchronizedList(new ArrayList<SDKEventReceiver>());

  /**
   * The holder class is initialized on the first call, so the single instance is built lazily and
   * exactly once.
   */
  public static final UCGameSdk defaultSdk(){
    return SdkHolder.instance;
  }

  /**
   * Private, so defaultSdk is the only way to obtain an instance.
   */
  private UCGameSdk(){
      cn.gundam.sdk.shell.b_2.a(version);
  }

  public void registerSDKEventReceiver(SDKEventReceiver receiver){
    // Null is ignored; the same receiver can be added twice.
    if(receiver != null){
      receivers.add(receiver);
    }
  }

  public void unregisterSDKEventReceiver(SDKEventReceiver receiver){
    if(receiver != null){
      receivers.remove(receiver);
      // Called even when the receiver was not in the list.
      receiver.detach();
    }
  }

  public void initSdk(Activity activity, SDKParams initParams)
    throws AliLackActivityException{
    initSdk(activity, initParams, true);
  }

  public void initSdk(/*required*/final Activity activity, final SDKParams initParams, boolean showHelper)
      throws AliLackActivityException {
      // checkActivity throws for a null activity instead of returning false.
      if(!checkActivity(activity)){
      return;
    }
      
    cn.gundam.sdk.shell.a_2.b(activity);
    g.a(activity,version);
    g.a(TAG, "initSdk", "进入SDK初始化");
    initStartTime              = System.currentTimeMillis();

    final SDKParams       config          = new SDKParams(initParams);
    config.put("sdk_product_name", "ucgamesdk");
    config.put("sdk_module_name", "cn.uc.gamesdk.loader");
    config.put("sdk_log_collect", f.a());
    config.put("sdk_prefix_event", eventPrefix);
    config.put("ve", version);
    config.put("initStartTime",initStartTime);
    // debugMode defaults to false, and gameParams defaults to an empty ParamInfo when absent.
    final boolean debugMode = config.get("debugMode",false);
    // 设置游戏相关参数
    final ParamInfo paramInfo = config.get("gameParams",new ParamInfo());
    GameParams.INSTANCE.setDebug(debugMode).setGameParams(paramInfo);
    cn.uc.gamesdk.b.a_2.a(initStartTime);
    // A second call during INIT_ING only logs, while a call after INIT_SUCC republishes event 1 at
    // once, so late callers still get a success notice.
    switch (state) {

      case IDLE:
        g.a(TAG, "initSdk", "进入SDK初始化");
        // Set before the thread starts, so a call arriving during loading takes the INIT_ING
        // branch.
        state = InitState.INIT_ING;
        g.b(TAG, "init", "Sdk壳端版本号:" + version);
        new Thread(new Runnable(){
          @Override
          public void run(){
            g.a(TAG, "initSdk", "开始预加载...");
            cn.uc.gamesdk.b.a_2.a();
            // Loading runs off the caller's thread; a null result means the load failed.
            sdk = cn.uc.gamesdk.a.a_2.a().a(activity.getApplication());
            if(sdk == null){
              g.a(TAG, "initSdk", "预加载失败");
              cn.uc.gamesdk.b.a_2.b("preloader");
              EventPublisher.instance().publish(2, "初始化失败");
              // Returning to IDLE lets a later initSdk retry the load.
              state = InitState.IDLE;
            }else {
              cn.uc.gamesdk.b.a_2.b();
              if(showHelper) {
                showHelper(activity);
              }
              g.a(TAG, "initSdk", "业务初始化开始...");
              // Runs on the loader thread; success is reported later through event 201, not by
              // this call returning.
              sdk.init(activity, config);
              g.a(TAG, "initSdk", "业务初始化结束");
            }
          }
        }).start();
        break;
      case INIT_ING:
        g.a(TAG, "initSdk", "SDK正在初始化");
        cn.uc.gamesdk.b.a_2.b("initing");
        break;
      case INIT_SUCC:
        g.a(TAG, "initSdk", "SDK初始化成功");
        cn.uc.gamesdk.b.a_2.c();
        EventPublisher.instance().publish(1, "初始化成功");
        break;
      default:

    }
  }

  /**
   * The overlay is created now and shown later on the UI thread; if hideHelper runs first, the
   * runnable finds null and shows nothing.
   */
  private void showHelper(final Activity activity)
  {
    if(null == activity)
    {
      return;
    }
    overlay = new cn.uc.gamesdk.e.a_2();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run(){
        cn.uc.gamesdk.e.a_2 helper = overlay;
        if(helper != null){
          helper.a(activity);
        }
      }
    });
  }

  /**
   * Swaps the field to null before calling a() on the old instance, so a repeated call finds null
   * and does nothing.
   */
  private void hideHelper()
  {
    cn.uc.gamesdk.e.a_2 helper = overlay;
    overlay = null;
    if(null != helper)
    {
      helper.a();
    }
  }

  /**
   * Unlike pay, customParams is not checked for null or emptiness.
   */
  public void login(Activity activity, SDKParams customParams)
    throws AliLackActivityException, AliNotInitException{
    if(!(checkActivity(activity) && checkInitialized())){
      return;
    }
    SDKParams sdkParams = new SDKParams(customParams);
    sdkParams.setFunction("login");
    sdk.execute(activity, sdkParams);
  }

  public void pay(Activity activity, SDKParams sdkParams)
    throws IllegalArgumentException, AliLackActivityException,
    AliNotInitException{
    if(!(checkActivity(activity) && checkInitialized())){
      return;
    }
    // Checked after the activity and init checks, so a missing activity or init is reported first.
    if(sdkParams == null || sdkParams.isEmpty()){
      throw new IllegalArgumentException("sdkParams不能为空");
    }
    SDKParams extParams = new SDKParams(sdkParams);
    extParams.setFunction("pay");
    sdk.execute(activity, extParams);
  }

  public void submitRoleData(Activity activity, SDKParams sdkParams)
    throws IllegalArgumentException, AliNotInitException, AliLackActivityException{
    if(!(checkActivity(activity) && checkInitialized())){
      return;
    }
    if(sdkParams == null || sdkParams.isEmpty()){
      throw new IllegalArgumentException("sdkParams不能为空");
    }
    SDKParams extParams = new SDKParams(sdkParams);
    // Same pattern as pay, with the function set to submit_extend_data.
    extParams.setFunction("submit_extend_data");
    sdk.execute(activity, extParams);
  }

  public void logout(Activity activity, SDKParams customParams)
    throws AliLackActivityException, AliNotInitException{
    if(!(checkActivity(activity) && checkInitialized())){
      return;
    }
    SDKParams sdkParams = new SDKParams(customParams);
    sdkParams.setFunction("logout");
    sdk.execute(activity, sdkParams);
  }

  public void exit(Activity activity, SDKParams exitParams)
    throws AliLackActivityException, AliNotInitException{
    if(!(checkActivity(activity) && checkInitialized())){
      return;
    }
    SDKParams sdkParams = new SDKParams(exitParams);
    sdkParams.setFunction("exit_sdk");
    sdk.execute(activity, sdkParams);
  }

  public void execute(Activity activity, SDKParams params)
    throws AliLackActivityException, AliNotInitException{
    if(!(checkActivity(activity) && checkInitialized())){
      return;
    }
    // IllegalArgumentException is unchecked, so it can be thrown here without being declared.
    if(params == null || params.isEmpty()){
      throw new IllegalArgumentException("sdkParams不能为空");
    }

    // A missing action key yields "" and is rejected below.
    String action = params.get("action", "");
    if(TextUtils.isEmpty(action)){
      throw new IllegalArgumentException("action不能为空");
    }
    SDKParams sdkParams = new SDKParams(params);
    sdkParams.setFunction("exec_native_service");
    sdk.execute(activity, sdkParams);
  }

  /**
   * Never returns false; a null activity throws instead.
   */
  private boolean checkActivity(Activity activity) throws AliLackActivityException{
    if(activity == null){
      throw new AliLackActivityException("activity为空");
    }
    return true;
  }

  private boolean checkInitialized() throws AliNotInitException{
    // Both are required because sdk is already non-null during INIT_ING, after loading but before
    // event 201.
    if(sdk == null || state != InitState.INIT_SUCC){
      throw new AliNotInitException("未初始化");
    }
    return true;
  }

  private static class SdkHolder{

    static final UCGameSdk instance = new UCGameSdk();
  }
}
