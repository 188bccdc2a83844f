/*
 * Subclass of the Application class that runs the SDK application's own setup first, then installs
 * the crash handler with the application context.
 */
package quadalia;

import com.privoza.official.SeaOfficialApplication;

import org.bradalix.lib.CrashHandler;

/**
 * SDK的Application实现
 */
public class GameApp extends SeaOfficialApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this.getApplicationContext());
    }
}
