/*
 * Checks the skin APK through the host's loading path. JUnit builds a new instance for each test,
 * so each test gets fresh skin Resources. Tests walk the generated R classes by reflection, so the
 * ids in R and the APK must come from the same build. The checks cover lookups, dark-theme
 * colours, selector states, dimension units and drawable loading.
 */
package skin.black.com.blackskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The skin as the host loads it, through SkinHostExample's loading code. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    private final Resources skin = SkinHostExample.loadSkin();

    @Test
    public void everyIdOfRIsTheSkinsResourceOfThatTypeAndName() throws Exception {
        // Each nested class of R is one resource type, and its simple name, such as color or
        // dimen, must match the type name the skin reports.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName(), skin.getResourceTypeName(id));
                assertEquals(field.getName(), skin.getResourceEntryName(id));
                assertEquals(field.getName(), id, skin.getIdentifier(field.getName(), type.getSimpleName(), SkinHostExample.SKIN_PACKAGE));
            }
        }
        // colorPrimary must be absent from the skin, so the host keeps its own value.
        assertEquals(0, skin.getIdentifier("colorPrimary", "color", SkinHostExample.SKIN_PACKAGE));
    }

    @Test
    public void coloursResolveInADarkThemeWithRedRiseAndGreenFall() throws Exception {
        // Every colour is resolved first, so any colour that cannot be resolved throws before the
        // specific checks run.
        for (Field field : R.color.class.getFields()) {
            skin.getColorStateList(field.getInt(null), null);
        }
        int background = skin.getColor(R.color.qlColorMainBg, null);
        int text = skin.getColor(R.color.qlColorTextmain, null);
        // The dark theme needs a background luminance below 0.1 and text luminance above 0.6.
        assertTrue(Color.luminance(background) < 0.1f && Color.luminance(text) > 0.6f);
        int up = skin.getColor(R.color.qlColorUp, null);
        int down = skin.getColor(R.color.qlColorDown, null);
        assertTrue(Color.red(up) > Color.green(up) && Color.green(down) > Color.red(down));
    }

    @Test
    public void textSelectorsChangeColourInTheirMarkedState() {
        int selected = android.R.attr.state_selected;
        // A negative attribute id in a state spec means the state is absent, here "not enabled".
        int disabled = -android.R.attr.state_enabled;
        int[][] selectors = {
            {R.color.hk_text_main_red_selector, selected},
            {R.color.hk_text_secodemain_red_selector, selected},
            {R.color.text_btn_main_avaiable_selector, disabled},
            {R.color.text_btn_main_unavaiable_selector, disabled},
            {R.color.text_kline_period_seletor, selected},
            {R.color.text_kline_popwindow_selector, selected},
        };
        for (int[] selector : selectors) {
            ColorStateList colors = skin.getColorStateList(selector[0], null);
            // For disabled-marked selectors, the empty state set leaves enabled off. The other
            // selectors use selected plus enabled. Either way, the colour must differ from the
            // default.
            int[] state = selector[1] == disabled ? new int[0] : new int[] {selected, android.R.attr.state_enabled};
            assertTrue(colors.isStateful());
            assertNotEquals(skin.getResourceEntryName(selector[0]), colors.getDefaultColor(), colors.getColorForState(state, 0));
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void spacesAreDpAndSubTextsAreSp() throws Exception {
        // Font scale 1.5 is set before loading, so the new Resources carries it in its metrics.
        // With the xhdpi density of 2, SPACE_10 is expected to be 20px.
        RuntimeEnvironment.setFontScale(1.5f);
        Resources scaled = SkinHostExample.loadSkin();
        for (Field field : R.dimen.class.getFields()) {
            // The number after the last underscore is the value in the chosen unit. Names with
            // neither prefix get -1 and are not checked.
            String[] name = field.getName().split("_");
            int unit = field.getName().startsWith("SPACE_") ? TypedValue.COMPLEX_UNIT_DIP
                : field.getName().startsWith("sub_text_") ? TypedValue.COMPLEX_UNIT_SP : -1;
            if (unit != -1) {
                // Sp values scale by scaledDensity, which includes the font scale. Dp values scale
                // by density only.
                float expected = TypedValue.applyDimension(unit, Float.parseFloat(name[name.length - 1]), scaled.getDisplayMetrics());
                assertEquals(field.getName(), expected, scaled.getDimension(field.getInt(null)), 0.01f);
            }
        }
    }

    @Test
    public void drawablesLoadAndSelectorsDrawOtherwiseWhenPressed() throws Exception {
        for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
            for (Field field : type.getFields()) {
                assertTrue(field.getName(), skin.getDrawable(field.getInt(null), null) != null);
            }
        }
        int[] selectors = {
            R.drawable.bg_item_seletor, R.drawable.bg_main_secode_selector,
            R.drawable.bg_main_secode_withstoke_selector, R.drawable.btn_white_gray_selector,
        };
        for (int selector : selectors) {
            Drawable drawable = skin.getDrawable(selector, null);
            // getCurrent returns the child drawn for the current state, so the pressed child must
            // have a different colour.
            int normal = colour(drawable.getCurrent());
            drawable.setState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled});
            assertNotEquals(skin.getResourceEntryName(selector), normal, colour(drawable.getCurrent()));
        }
    }

    /**
     * Each state's child must be a ColorDrawable or a GradientDrawable. Any other kind throws
     * ClassCastException.
     */
    private static int colour(Drawable drawable) {
        return drawable instanceof ColorDrawable
            ? ((ColorDrawable) drawable).getColor()
            : ((GradientDrawable) drawable).getColor().getDefaultColor();
    }
}
