/*
 * Loads target/blackskin.apk into a new AssetManager and wraps it in Resources that take the
 * host's display metrics and configuration, so density and font scale apply to the skin's values.
 * SkinTest reuses loadSkin for the same reason. printSkinValues turns each requested type/name
 * into an id and formats a value for it.
 */
package skin.black.com.blackskin;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: loads target/blackskin.apk as the stock-trading app does and prints,
 * for each type/name in -Dskin.names, the skin's id and value (id 0: the host keeps its own).
 */
@RunWith(RobolectricTestRunner.class)
public class SkinHostExample {
    static final String SKIN_PACKAGE = "skin.black.com.blackskin";

    /**
     * addAssetPath returns 0 when the APK cannot be added, so a missing or unbuilt file fails here
     * rather than at the first lookup.
     */
    static Resources loadSkin() {
        AssetManager assets = new AssetManager();
        if (assets.addAssetPath(new File("target/blackskin.apk").getAbsolutePath()) == 0) {
            throw new IllegalStateException("target/blackskin.apk does not load: run mvn package");
        }
        Resources host = RuntimeEnvironment.getApplication().getResources();
        return new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
    }

    @Test
    public void printSkinValues() {
        Resources skin = loadSkin();
        // An unset property gives one empty entry, which has no slash and is skipped. For
        // "color/qlColorUp" the parts are color and qlColorUp.
        for (String typeAndName : System.getProperty("skin.names", "").split(",")) {
            String[] parts = typeAndName.trim().split("/");
            // Entries without a slash, or with more than one, are skipped.
            if (parts.length != 2) {
                continue;
            }
            int id = skin.getIdentifier(parts[1], parts[0], SKIN_PACKAGE);
            System.out.println(typeAndName.trim() + " id=0x" + Integer.toHexString(id) + " value=" + value(skin, parts[0], id));
        }
    }

    private static String value(Resources skin, String type, int id) {
        if (id == 0) {
            return "(not in the skin: the host keeps its own)";
        }
        switch (type) {
            case "color":
                ColorStateList colors = skin.getColorStateList(id, null);
                // A stateful list prints whole. Otherwise the default colour prints as eight hex
                // ARGB digits, so opaque red is #FFFF0000.
                return colors.isStateful() ? colors.toString() : String.format("#%08X", colors.getDefaultColor());
            case "dimen":
                return skin.getDimension(id) + "px";
            default:
                // Any type other than color or dimen is read as a drawable, and only its class
                // name is printed.
                return skin.getDrawable(id, null).getClass().getSimpleName();
        }
    }
}
