/*
 * Keeps one process-wide registry of plug-ins created by reflection from the comma-separated
 * "plugs" property, and passes login, payment and Activity lifecycle events on to them and to
 * registered listeners. initOnApplication must run first, because it creates every collection the
 * other methods read. Each configured plug is sorted into a monitor, social or tool map, and
 * social and tool plugs not yet in their maps are created and cached the first time they are
 * requested. Listener dispatch walks a copy of each list, and initOnActivity fires onResume itself
 * until one onResume has reached a listener.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plug管理类 用于管理各种Plug插件，各平台<br>
 * Application，Activity中的通知
 * <p>
 * 管理Plug的创建、状态改变通知
 * 
 */
public class PlugManager {
	// ==================================== static vars

	private static volatile PlugManager _instance = null;

	/**
	 * 创建plugManager实例
	 * 
	 * @return
	 */
	public static PlugManager getInstance() {
		// Double-checked locking on the volatile field means only early callers take the lock and
		// only one instance is created.
		if (_instance == null) {
			synchronized (PlugManager.class) {
				if (_instance == null) {
					_instance = new PlugManager();
				}
			}
		}
		return _instance;
	}

	// ==================================== private vars
	private List<PlugBase> mPlugs;
	/**
	 * Keyed by the name from the plugs property; getSocialPlug also adds entries keyed by the
	 * requested social name.
	 */
	private Map<String, MonitorPlug> mMonitorPlugMap;
	private Map<String, SocialPlug> mSocialPlugMap;
	private Map<String, ToolPlug> mToolPlugMap;
	private List<IOnLoginListener> mLoginListenerList;
	private List<IActivityActionListener> mActivityActionListenerList;
    /**
     * Set only after onResume reaches a non-empty listener list; until then initOnActivity
     * dispatches onResume on its own.
     */
    private boolean isOnResume = false;
    /**
     * 初始化plugs(这里添加新增的plug插件，并配置到Prperties-->plugs)<br>
     * 该回调在Application onCreate中
     * 执行，目的是加载全局的一些plug
     * 
     * @param context
     */
    public void initOnApplication(Context context) {
        // Calling this again replaces every collection, dropping the registered listeners and the
        // plugs created so far.
        mPlugs = new ArrayList<PlugBase>();
        mMonitorPlugMap = new HashMap<String, MonitorPlug>();
        mSocialPlugMap = new HashMap<String, SocialPlug>();
        mToolPlugMap = new HashMap<String, ToolPlug>();
        mLoginListenerList = new ArrayList<IOnLoginListener>();
        mActivityActionListenerList = new ArrayList<IActivityActionListener>();

        // 获取配置中支持的plugs
        String[] plugsStr = PropertiesUtil.getPropertiesValues("plugs", ",");
        // Without a plugs property the collections stay empty but non-null, so later dispatch
        // calls do nothing.
        if (plugsStr == null) {
            return;
        }

        for (String plugName : plugsStr) {
            // A name with no matching class in the plug package gives null and is skipped; for
            // example, "Foo" loads com.pritatix.sdk.plug.Foo.
            PlugBase plug = getPlug(plugName);
            if (plug != null) {
                plug.initOnApplication(context);
                mPlugs.add(plug);

                // A plug goes into the first matching map only, in the order monitor, social,
                // tool; other plugs stay only in mPlugs.
                if (plug instanceof MonitorPlug) {
                    mMonitorPlugMap.put(plugName, (MonitorPlug) plug);
                } else if (plug instanceof SocialPlug) {
                    mSocialPlugMap.put(plugName, (SocialPlug) plug);
                } else if (plug instanceof ToolPlug) {
                    mToolPlugMap.put(plugName, (ToolPlug) plug);
                }
            }
        }
    }

    /**
     * 初始化plugs
     * <p>
     * 该回调在每个Activity onCreate中执行，为了方便该Activity的一些初始化操作
     * 
     * @param activity
     */
	public void initOnActivity(Activity activity) {
        // 渠道类型以31开头时不加入LogMonitor插件
        if (!PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE).startsWith("31")) {
            // LogMonitor is created afresh on each call and only gets init, not initOnApplication,
            // and it is not stored anywhere.
            getPlug("LogMonitor").init(activity);
        }
        // Every configured plug is handed this activity each time an Activity calls this method.
        for (PlugBase plug : mPlugs) {
            if (plug == null) {
                continue;
            }
            plug.init(activity);
        }
        // onResume only sets the flag when listeners exist, so this keeps firing on later
        // Activities until a resume has reached one.
        if (!isOnResume) {
            // 尚未分发过onResume时，在initOnActivity里调用一次onResume
            onResume();
        }
    }

	/**
	 * 通过pucName从plug集合中获取一个plug，如果存在则返回，不存在则返回空
	 * 
	 * @param pluginName
	 * @return
	 */
	public PlugBase getPlug(String pluginName) {

		try {
			// Each call builds a new instance with the no-arg constructor; existing plugs are
			// found through the maps instead.
			return (PlugBase) Class.forName("com.pritatix.sdk.plug." + pluginName).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    public SocialPlug getSocialPlug(String socialName, Context context) {
		SocialPlug socialPlug = mSocialPlugMap.get(socialName);
        if (socialPlug == null) {
            // The first letter is upper-cased, the rest lower-cased and "Social" appended; for
            // example, "weChat" becomes "WechatSocial".
            String plugName = socialName.substring(0, 1).toUpperCase()
                    + socialName.substring(1).toLowerCase()
					+ "Social";
            PlugBase plug = getPlug(plugName);
			// The new plug is cached under the original socialName, so the next call with the same
			// spelling returns it.
			if (plug instanceof SocialPlug) {
				socialPlug = (SocialPlug) plug;
                socialPlug.initOnApplication(context);
                socialPlug.init(context);
                mSocialPlugMap.put(socialName, socialPlug);
			} else {
				return null;
			}

        }
		return socialPlug;
	}

    public ToolPlug getToolPlug(String toolName, Context context) {
        // Returns null before initOnApplication has created the map.
        if (mToolPlugMap == null) {
            return null;
        }
        ToolPlug toolPlug = mToolPlugMap.get(toolName);
        if (toolPlug == null) {
            // Tool names are used as class names unchanged; for example, "ChannelAd" loads the ad
            // plug in this package.
            PlugBase plug = getPlug(toolName);
            if (plug instanceof ToolPlug) {
                toolPlug = (ToolPlug) plug;
                toolPlug.initOnApplication(context);
                toolPlug.init(context);
                mToolPlugMap.put(toolName, toolPlug);
            } else {
                return null;
            }

        }
        return toolPlug;
    }
	
	/**
	 * 获取指定的通用模块插件
	 * 
	 * @param plugName
	 * @return
	 */
	public MonitorPlug getMonitorPlug(String plugName) {
		return mMonitorPlugMap.get(plugName);
	}

	/**
	 * 获取通用模块插件的数组
	 * 
	 * @return
	 */
	public Map<String, MonitorPlug> getMonitorPlugs() {
		// Returns the live map with no copy, so changes made by the caller affect later dispatch.
		return mMonitorPlugMap;
	}

	/**
	 * 通过插件名称查看该插件是否支持
	 * 
	 * @param plugName
	 * @return
	 */
	public boolean isPlugSupport(String plugName) {
        // Reads the property again on each call, so a plug whose class failed to load still counts
        // as supported if it is named.
        return Arrays.asList(PropertiesUtil.getPropertiesValues("plugs", ",")).contains(plugName);
	}

	/**
	 * 注册LoginListener监听器<br>
	 * 需在Application初始化后调用
	 * 
	 * @param listener
	 */
	public synchronized void registerLoginListener(IOnLoginListener listener) {
		// Registration before initOnApplication is ignored, because the list is still null then.
		if (mLoginListenerList != null) {
			mLoginListenerList.add(listener);
		}
	}

	/**
	 * 取消LoginListener监听器<br>
	 * 需在Application初始化后调用
	 * 
	 * @param listener
	 */
	public synchronized void unregisterLoginListener(IOnLoginListener listener) {
		if (mLoginListenerList != null) {
			mLoginListenerList.remove(listener);
		}
	}

	/**
	 * 注册ActivityActionListener监听器<br>
	 * 需在Application初始化后调用
	 * 
	 * @param listener
	 */
	public synchronized void registerActivityActionListener(IActivityActionListener listener) {
		if (mActivityActionListenerList != null) {
			mActivityActionListenerList.add(listener);
		}
	}

	/**
	 * 取消ActivityActionListener监听器<br>
	 * 需在Application初始化后调用
	 * 
	 * @param listener
	 */
	public synchronized void unregisterActivityActionListener(IActivityActionListener listener) {
		if (mActivityActionListenerList != null) {
			mActivityActionListenerList.remove(listener);
		}
	}

	/**
	 * Activity中的onActivityResult回调<br>
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityActionListenerList == null) {
            return;
        }
        // Each dispatch walks a copy, so a listener may register or unregister from its callback.
        for (IActivityActionListener listener : new ArrayList<IActivityActionListener>(mActivityActionListenerList)) {
            if (listener != null) {
                listener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Activity中的onNewIntent回调<br>
	 * 
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {
        if (mActivityActionListenerList == null) {
            return;
        }
        for (IActivityActionListener listener : new ArrayList<IActivityActionListener>(mActivityActionListenerList)) {
            if (listener != null && listener.onNewIntent(intent)) {
                // Stops at the first listener that returns true, so later listeners do not see an
                // intent that was already handled.
                break;
			}
		}
	}

	/**
	 * 通用模块的注册方法,框架已实现M监控的注册方法，用户可直接发送消息，而不需要调用该方法
	 * 
	 * @param userId
	 */
	public void register(String userId) {

		// Monitor plugs are visited in HashMap order, not in the order of the config.
		if (mMonitorPlugMap != null) {
			for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet())

			{
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.register(userId);
				}
			}
		}
	}

	/**
	 * 通用模块的登录方法，框架已实现M监控的登录方法，用户可直接发送消息，而不需要调用该方法<BR>
	 * 同时通知已注册的LoginListener
     * 
	 * @param userId
	 */
	public void login(String userId) {
		if (mMonitorPlugMap != null) {
			for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet())

			{
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.login(userId);
				}
			}
		}
        // Login listeners are told only after every monitor plug has handled the login.
        if (mLoginListenerList != null) {
            for (IOnLoginListener listener : new ArrayList<IOnLoginListener>(mLoginListenerList)) {
                if (listener != null) {
                    listener.onLogin(userId);
				}
			}
		}
	}

	/**
	 * 通用模块的支付方法,框架已实现M监控的支付方法，用户可直接发送消息，而不需要调用该方法
	 * 
	 * @param userId
	 */
	public void pay(String userId) {
		// Payment reaches monitor plugs only; login listeners are not notified.
		if (mMonitorPlugMap != null) {
			for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet())

			{
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.pay(userId);
				}
			}
		}

	}

	/**
	 * 通用模块的登出方法,框架已实现M监控的登出方法，用户可直接发送消息，而不需要调用该方法
	 * 
	 * @param userId
	 */
	public void logout(String userId) {
		if (mMonitorPlugMap != null) {
			for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet())

			{
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.logout(userId);
				}
			}
		}
		
        // As with login, listeners hear onLogout after the monitor plugs.
        if (mLoginListenerList != null) {
            for (IOnLoginListener listener : new ArrayList<IOnLoginListener>(mLoginListenerList)) {
                if (listener != null) {
                    listener.onLogout(userId);
                }
            }

        }

	}

	/**
	 * 监听activity的onStart事件的回调
	 */
	public void onStart() {
        if (mActivityActionListenerList == null) {
            return;
        }
        for (IActivityActionListener listener : new ArrayList<IActivityActionListener>(mActivityActionListenerList)) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    /**
     * 监听activity的onResum事件的回调
     */
    public void onResume() {
        // Unlike the other lifecycle dispatchers, an empty list also returns early here and leaves
        // isOnResume false.
        if (mActivityActionListenerList == null || mActivityActionListenerList.isEmpty()) {
            return;
        }
        for (IActivityActionListener listener : new ArrayList<IActivityActionListener>(mActivityActionListenerList)) {
            if (listener != null) {
                listener.onResume();
            }
        }
        // Set after dispatch, so from now on initOnActivity no longer issues its own onResume.
        isOnResume = true;
    }

	/**
	 * 监听activity的onPause事件的回调
	 */
	public void onPause() {
        if (mActivityActionListenerList == null) {
            return;
        }
        for (IActivityActionListener listener : new ArrayList<IActivityActionListener>(mActivityActionListenerList)) {
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    /**
     * 监听activity的onStop事件的回调
     */
    public void onStop() {
        if (mActivityActionListenerList == null) {
            return;
        }
        for (IActivityActionListener listener : new ArrayList<IActivityActionListener>(mActivityActionListenerList)) {
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    /**
     * 监听activity的onDestroy事件的回调
     */
    public void onDestroy() {
        if (mActivityActionListenerList == null) {
            return;
        }
        // Listeners are not removed here; each one has to unregister itself.
        for (IActivityActionListener listener : new ArrayList<IActivityActionListener>(mActivityActionListenerList)) {
            if (listener != null) {
                listener.onDestroy();
            }
        }
    }


	/**
	 * 自定义事件上报
	 * 
	 * @param plugType
	 *            监控插件名
	 * @param eveName
	 *            事件名
	 * @param props
	 */
	public void eventReport(String plugType, String eveName, String props) {
		MonitorPlug plug = getMonitorPlug(plugType);

		// An unknown or unconfigured monitor type drops the event without reporting it.
		if (plug == null) {
			return;
		}

		plug.eventReport(eveName, props);
	}

    /**
     * 监听Activity生命周期接口定义
     */
    public interface IActivityActionListener {

        /**
         * Activity中的onActivityResult回调<br>
         *
         * @param requestCode
         * @param resultCode
         * @param data
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Activity中的onNewIntent回调<br>
         *
         * @param intent
         */
        boolean onNewIntent(Intent intent);

        /**
         * 对应activity的onStart事件
         */
        void onStart();

        /**
         * 对应activity的onResume事件
         */
        void onResume();

        /**
         * 对应activity的onPause事件
         */
        void onPause();

        /**
         * 对应activity的onStop事件
         */
        void onStop();

        /**
         * 对应activity的onDestroy事件
         */
        void onDestroy();
    }
}
