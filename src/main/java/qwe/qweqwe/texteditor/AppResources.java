package qwe.qweqwe.texteditor;

/**
 * Resource ids of the shared editor, aliased from the generated R of the app.
 */
public class AppResources {
    public static class id {
        public static final int completion_recycler = R.id.completion_recycler;
        public static final int scrollAnalysisBar = R.id.scrollAnalysisBar;
        public static final int separator = R.id.separator;
        public static final int server_status = R.id.server_status;
        public static final int textView = R.id.textView;
    }
    public static class string {
        public static final int analysis_convention = R.string.analysis_convention;
        public static final int analysis_error = R.string.analysis_error;
        public static final int analysis_fatal = R.string.analysis_fatal;
        public static final int analysis_refactor = R.string.analysis_refactor;
        public static final int analysis_warning = R.string.analysis_warning;
        public static final int app_name = R.string.app_name;
        public static final int fix_it = R.string.fix_it;
        public static final int hover_view_how_to = R.string.hover_view_how_to;
        public static final int open_file_problem = R.string.open_file_problem;
        public static final int rate_dialog_default_message = R.string.rate_dialog_default_message;
        public static final int rate_dialog_default_never_button_text = R.string.rate_dialog_default_never_button_text;
        public static final int rate_dialog_default_not_now_button_text = R.string.rate_dialog_default_not_now_button_text;
        public static final int rate_dialog_default_rate_button_text = R.string.rate_dialog_default_rate_button_text;
        public static final int rate_dialog_default_title = R.string.rate_dialog_default_title;
    }
    public static class color {
        public static final int black = R.color.black;
        public static final int colorPrimary = R.color.colorPrimary;
        public static final int default_white = R.color.default_white;
    }
    public static class layout {
        public static final int autocomplete_item = R.layout.autocomplete_item;
    }
    public static class IdRes {
        public static final int arrow_icon = R.id.arrow_icon;
        public static final int btn_first = R.id.btn_first;
        public static final int btn_second = R.id.btn_second;
        public static final int container = R.id.container;
        public static final int content = R.id.content;
        public static final int detail_toolbar = R.id.detail_toolbar;
        public static final int fab = R.id.fab;
        public static final int icon = R.id.icon;
        public static final int id = R.id.id;
        public static final int imageView = R.id.imageView;
        public static final int list = R.id.list;
        public static final int node_value = R.id.node_value;
        public static final int p_bar = R.id.p_bar;
        public static final int sample_detail = R.id.sample_detail;
        public static final int sample_detail_container = R.id.sample_detail_container;
        public static final int sample_list = R.id.sample_list;
        public static final int status_bar = R.id.status_bar;
        public static final int toolbar = R.id.toolbar;
        public static final int toolbar_layout = R.id.toolbar_layout;
    }
    public static class LayoutRes {
        public static final int activity_sample_detail = R.layout.activity_sample_detail;
        public static final int activity_sample_list = R.layout.activity_sample_list;
        public static final int fragment_sample = R.layout.fragment_sample;
        public static final int fragment_sample_list = R.layout.fragment_sample_list;
        public static final int layout_icon_node = R.layout.layout_icon_node;
        public static final int sample_detail = R.layout.sample_detail;
        public static final int sample_list_content = R.layout.sample_list_content;
    }
    public static class StringRes {
        public static final int cancel = R.string.cancel;
        public static final int confirm_removal = R.string.confirm_removal;
        public static final int confirm_removal_message = R.string.confirm_removal_message;
        public static final int ic_add_lib = R.string.ic_add_lib;
        public static final int ic_drive_file = R.string.ic_drive_file;
        public static final int ic_folder = R.string.ic_folder;
        public static final int ic_keyboard_arrow_down = R.string.ic_keyboard_arrow_down;
        public static final int ic_keyboard_arrow_right = R.string.ic_keyboard_arrow_right;
        public static final int ic_remove = R.string.ic_remove;
        public static final int remove = R.string.remove;
        public static final int require_premium_libs = R.string.require_premium_libs;
    }
    public static class StyleRes {
        public static final int TreeNodeStyleCustom = R.style.TreeNodeStyleCustom;
    }
    public static class ColorRes {
        public static final int dark_gray = R.color.dark_gray;
        public static final int my_light_gray = R.color.my_light_gray;
    }
}
