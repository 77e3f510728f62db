/*
 * Starts MainActivity with the Cordova helper. It checks that the application object is the plugin
 * core Application class, and that each of five plugin service names resolves to its expected
 * implementation class.
 */
package jp.privatia.bun2card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndRegistersEveryPlugin() {
        PluginManager plugins = Cordova.start().plugins;
        // Robolectric creates the application class named in the manifest, so this checks the
        // manifest's declaration.
        assertTrue(RuntimeEnvironment.getApplication() instanceof jp.privatia.bun2card.plugin.core.Application);
        // Comparing class names catches a service name that is bound to the wrong plugin.
        assertEquals("jp.privatia.bun2card.plugin.firebase.FirebasePerformancePlugin",
                plugins.getPlugin("FirebasePerformance").getClass().getName());
        assertEquals("jp.privatia.bun2card.plugin.permissions.EasyPermissionsPlugin",
                plugins.getPlugin("EasyPermissions").getClass().getName());
        assertEquals("jp.privatia.bun2card.plugin.cardpicker.CardPickerPlugin",
                plugins.getPlugin("CardPicker").getClass().getName());
        assertEquals("jp.privatia.bun2card.plugin.ocr.MCDTelNumberDetection",
                plugins.getPlugin("MCDTelNumberDetection").getClass().getName());
        assertEquals("jp.co.evvofen.sigma.SigmaTwoWayBridge",
                plugins.getPlugin("SigmaTwoWay").getClass().getName());
    }
}
