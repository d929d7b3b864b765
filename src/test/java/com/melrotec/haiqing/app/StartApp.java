/*
 * A runnable test that launches the app at phone size with native graphics and leaves the
 * first-run guide if it shows. It then runs each whitespace-separated command from the cmds system
 * property through Pdu.cmd on the page on top. After each step, show() draws that page's window
 * into a numbered PNG and prints the page's class and texts.
 */
package com.melrotec.haiqing.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.net.liantigou.pdu.Pdu;

import com.melrotec.haiqing.app.units.startup_first.page.StartupFirstActivity;

/**
 * The README's start command: launches the app against the stand-in server, leaves the first-run guide, runs the
 * commands in -Dcmds, and prints and draws each screen it comes to (target/screens/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Numbers the screenshots in the order they are taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        Host host = new Host();
        show(host.launch());
        if (host.current() instanceof StartupFirstActivity) show(host.click(R.id.btn_enter));
        String cmds = System.getProperty("cmds", "").trim();
        // Without the isEmpty check, splitting an empty string would yield one empty command.
        for (String cmd : cmds.isEmpty() ? new String[0] : cmds.split("\\s+")) {
            Pdu.cmd.run(host.current(), cmd);
            show(host.settle());
        }
        host.stop();
    }

    private void show(Activity a) throws Exception {
        View v = a.getWindow().getDecorView();
        // For example, the third page shown, if it is a LoginActivity, is saved as
        // target/screens/3-LoginActivity.png.
        File file = new File("target/screens", (++shots) + "-" + a.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        // The bitmap takes the size of the laid-out decor view. A page with zero width or height
        // would make createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== " + a.getClass().getSimpleName() + " (" + file + ")");
        for (String t : Host.texts(a)) System.out.println("   " + t);
    }
}
