package com.calrizo.biz.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calrizo.CalrizoSDK;
import com.calrizo.core.install.registry.PackageTaskRegistry;
import com.calrizo.core.install.task.PackageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalrizoPackageInstallReceiverTest {

    private static void broadcast(String action, String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installNotifiesTheFirstMatchingTaskAndRemovalEveryMatchingTaskInStatus2Or3() {
        CalrizoSDK.getInstance().init(RuntimeEnvironment.getApplication(), "app-1", null);
        Map<String, PackageTask> tasks = PackageTaskRegistry.getInstance().getTaskMap();
        tasks.clear();
        PackageTask downloading = new PackageTask("com.game", null, PackageTask.STATUS_DOWNLOADING);
        PackageTask installing = new PackageTask("com.game.apk", "com.game", PackageTask.STATUS_INSTALLING);
        PackageTask other = new PackageTask("com.other", null, PackageTask.STATUS_INSTALLED);
        tasks.put("a", downloading);
        tasks.put("b", installing);
        tasks.put("c", other);

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.game");
        int installed = (downloading.getStatus() == PackageTask.STATUS_INSTALLED ? 1 : 0)
                + (installing.getStatus() == PackageTask.STATUS_INSTALLED ? 1 : 0);
        assertEquals(1, installed);

        downloading = new PackageTask("com.game", null, PackageTask.STATUS_DOWNLOADING);
        tasks.put("a", downloading);
        installing.onPackageAdded();
        PackageTask installingToo = new PackageTask("com.game", null, PackageTask.STATUS_INSTALLING);
        tasks.put("d", installingToo);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.game");
        assertEquals(PackageTask.STATUS_DOWNLOADING, downloading.getStatus());
        assertEquals(PackageTask.STATUS_IDLE, installing.getStatus());
        assertEquals(PackageTask.STATUS_IDLE, installingToo.getStatus());
        assertEquals(PackageTask.STATUS_INSTALLED, other.getStatus());
    }
}
