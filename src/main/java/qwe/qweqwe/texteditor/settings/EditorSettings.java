/*
 * Reads the editor's preferences from the app's default SharedPreferences into public fields of
 * one mutable object. The constructor keeps the activity and fills its own fields through
 * loadSettings, and loadSettings writes into whatever instance it is given and returns that same
 * instance, so it can also refresh an existing object. Boolean, integer, font and theme keys are
 * each mapped to a field, and a few fields are then derived from the others.
 */
package qwe.qweqwe.texteditor.settings;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;

import com.myopicmobile.textwarrior.common.ColorScheme;
import com.myopicmobile.textwarrior.common.ColorSchemeDark;
import com.myopicmobile.textwarrior.common.ColorSchemeLight;
import com.myopicmobile.textwarrior.common.ColorSchemeMonokai;
import com.myopicmobile.textwarrior.common.ColorSchemeObsidian;
import com.myopicmobile.textwarrior.common.ColorSchemeSolarizedDark;
import com.myopicmobile.textwarrior.common.ColorSchemeSolarizedLight;

import qwe.qweqwe.texteditor.EditorActivity;

public class EditorSettings {

    public boolean autocomplete;
    public boolean volumeNavigation;
    public boolean buttonBar;
    public boolean openLastFiles;
    public boolean autoInsertBraces;
    public boolean showCodeAnalysis;
    public int unusedIndex = -1;
    public boolean android7Hack;
    EditorActivity editor;

    /**
     * These initial values are the fallbacks for the matching keys on the first load, because
     * loadSettings passes the field's current value as the default.
     */
    public boolean kivyShowTitlebar = false;
    public boolean pygameShowTitlebar = false;
    public boolean sdl2ShowTitlebar = false;
    public boolean tkinterShowTitlebar = true;

    public boolean pygameShowKbd = true;
    public boolean sdl2ShowKbd = false;

    /**
     * Stored in preferences as a string, so -1 is saved and read back as "-1" rather than as an
     * int.
     */
    public int tkinterDpi = -1;
    public boolean tkinterFirstWindowFullscreen = true;

    public boolean showRefactor;
    public boolean showConvention;
    public boolean showWarning;
    public boolean showError;
    public boolean showFatal;

    public Typeface typeface;
    public ColorScheme colorScheme;


    public EditorSettings(EditorActivity editor) {
        this.editor = editor;
        // The editor reference is assigned first, then every preference field is filled on this
        // same instance.
        loadSettings(editor, this);
    }

    public static EditorSettings loadSettings(EditorActivity editor, EditorSettings settings) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(editor);
        settings.volumeNavigation = sp.getBoolean("editor_volume_nav", true);
        settings.openLastFiles = sp.getBoolean("editor_open_last_files", false);
        settings.buttonBar = sp.getBoolean("editor_btn_bar", true);
        settings.autocomplete = sp.getBoolean("enable_autocomplete", true);
        settings.autoInsertBraces = sp.getBoolean("editor_autoinsert_braces", true);

        // Below Android N the stored value is ignored and the flag is forced off.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            settings.android7Hack = sp.getBoolean("use_android7_hack", false);
        } else {
            settings.android7Hack = false;
        }

        // Because these defaults come from the fields themselves, a missing key on a reload keeps
        // whatever value the object already holds instead of resetting it.
        settings.kivyShowTitlebar = sp.getBoolean("kivy_show_titlebar", settings.kivyShowTitlebar);
        settings.pygameShowTitlebar = sp.getBoolean("pygame_show_titlebar", settings.pygameShowTitlebar);
        settings.sdl2ShowTitlebar = sp.getBoolean("sdl2_show_titlebar", settings.sdl2ShowTitlebar);
        settings.tkinterShowTitlebar = sp.getBoolean("tkinter_show_titlebar", settings.tkinterShowTitlebar);

        settings.pygameShowKbd = sp.getBoolean("pygame_show_kbd", settings.pygameShowKbd);
        settings.sdl2ShowKbd = sp.getBoolean("sdl2_show_kbd", settings.sdl2ShowKbd);
        // The default string is the current value, for example "-1" on a new object, so parseInt
        // yields -1 when the key is absent; a stored string that is not an integer makes parseInt
        // throw NumberFormatException.
        settings.tkinterDpi = Integer.parseInt(sp.getString("tkinter_dpi", ""+settings.tkinterDpi));
        settings.tkinterFirstWindowFullscreen = sp.getBoolean("tkinter_first_window_fullscreen", settings.tkinterFirstWindowFullscreen);

        settings.showRefactor = sp.getBoolean("code_analysis_show_refactor", false);
        settings.showConvention = sp.getBoolean("code_analysis_show_convention", false);
        settings.showWarning = sp.getBoolean("code_analysis_show_warning", true);
        settings.showError = sp.getBoolean("code_analysis_show_error", true);
        settings.showFatal = sp.getBoolean("code_analysis_show_fatal", true);

        // Code analysis counts as enabled if any one severity is shown; with all five flags false
        // it is false, and with only showFatal true it is true.
        settings.showCodeAnalysis = settings.showRefactor || settings.showConvention || settings.showWarning || settings.showError || settings.showFatal;

        // Set before reading the font so that a name matching none of the branches below leaves
        // sans-serif in place.
        settings.typeface = Typeface.SANS_SERIF;

        String font = sp.getString("editor_font", "sans-serif");
        if (font.equals("sans-serif")) {
            settings.typeface =  Typeface.SANS_SERIF;
        } else  if (font.equals("serif")) {
            settings.typeface =  Typeface.SERIF;
        } else  if (font.equals("monospace")) {
            settings.typeface =  Typeface.MONOSPACE;
        } else if (font.equals("default")) {
            settings.typeface =  Typeface.DEFAULT;
        } else if (font.equals("default-bold")) {
            settings.typeface = Typeface.DEFAULT_BOLD;
        }


        // appearance
        settings.colorScheme = new ColorSchemeLight();
        // An unknown theme name keeps the light scheme created above, but without the
        // getColor(BACKGROUND) call that only "light" makes.
        String mode = sp.getString("appearance_editor_theme", "light");
        if (mode.equals("light")) {
            settings.colorScheme = new ColorSchemeLight();
            settings.colorScheme.getColor(ColorScheme.Colorable.BACKGROUND);
        }

        if (mode.equals("dark")) {
            settings.colorScheme = new ColorSchemeDark();
        }

        if (mode.equals("monokai")) {
            settings.colorScheme = new ColorSchemeMonokai();
        }

        if (mode.equals("obsidian")) {
            settings.colorScheme = new ColorSchemeObsidian();
        }

        if (mode.equals("solarized_light")) {
            settings.colorScheme = new ColorSchemeSolarizedLight();
        }

        if (mode.equals("solarized_dark")) {
            settings.colorScheme = new ColorSchemeSolarizedDark();
        }

        // The caller's object is returned, so the constructor can ignore the result while other
        // callers can chain on it.
        return settings;
    }
}
