/*
 * Keeps process-wide session state for other components to read and set: the login flag and login
 * result, phone, password, device token and the resource server URL. onCreate initialises the
 * image loader and audio routing once at startup. The login flag is derived when a login result is
 * stored and cleared by logoff, but setLoginStatus can also override it directly.
 */
package com.norlerix.englishtogo.application;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.norlerix.englishtogo.model.LoginInfo;

public class EtgApplication extends Application
{
    private boolean isLogin = false;
    private String phone;
    private String password;
    private String deviceToken;

    private LoginInfo appLoginInfo = null;

    /**
     * Taken from the etg.resource.url system property when it is set, otherwise the fixed default;
     * setResourceSerevrURL can replace it later.
     */
    private String resourceSerevrURL = System.getProperty("etg.resource.url", "http://media-cdn.example");

    AudioManager audioManager = null;

    public LoginInfo getAppLoginInfo() {
        return appLoginInfo;
    }

    public String getResourceSerevrURL() {
        return resourceSerevrURL;
    }

    /**
     * The username getter and setter read and write the phone field.
     */
    public String getUsername() {
        return phone;
    }

    public void setUsername(String username) {
        this.phone = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setResourceSerevrURL(String resourceSerevrURL) {
        this.resourceSerevrURL = resourceSerevrURL;
    }

    public void setAppLoginInfo(LoginInfo appLoginInfo) {
        // A null result or any nonzero retCode counts as logged out, and only retCode 0 sets the
        // flag; with retCode 1 the info is stored but isLogin stays false.
        if (appLoginInfo == null) {
            this.isLogin = false;
        } else if (appLoginInfo.retCode == 0) {
            this.isLogin = true;
        } else {
            this.isLogin = false;
        }
        this.appLoginInfo = appLoginInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isLogin = false;

        MobclickAgent.setDebugMode(true);

        initImageLoader(getApplicationContext());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The mode is set to normal first and switched to in-communication after the microphone
        // and speakerphone are set, so in-communication is the mode left in effect.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(true);
        
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void logoff() {
        isLogin = false;
        appLoginInfo = null;
    }

    public boolean getLoginStatus() {
        return isLogin;
    }

    public void setLoginStatus(boolean bStatus) {
        isLogin = bStatus;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public static void initImageLoader(Context context) {
        // Must run before ImageLoader.getInstance() is used for loading. LIFO serves the newest
        // requests first, and the disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

}
