/*
 * Holds the string keys used to put and read Intent extras and broadcast actions, so both ends of
 * each exchange name the value identically.
 */
package net.ixleria.vclass;

public class IntentKey {
    public static final String CATAGORY_ID = "categoryId";
    public static final String COURSE_ID = "course_id";
    public static final String PRODUCT_NAME ="product_name";
    //是否从继续学习界面跳转过去的
    public static final String ISFROM_CONTINUE_LEARNING = "from_continue_learning";
    public static final String KNOWLEDGE_LEARNING = "knowledge_learning";
    public static final String KNOWLEDGE_LIST_LEARNING = "knowledge_list_learning";

    /**
     * The key is the literal "CaptureActivity", not "result_code", so readers must use this
     * constant to match.
     */
    public static final String RESULT_CODE = "CaptureActivity";
    public static final String INTENT_UPDATE_URL = "app_update_url";
    public static final String IMAGE_RESOURSEID = "app_update_icon";
    public static final String PUBLIC_ACCOUNT_FOR_REGISTER = "public_account_for_register";
    public static final String LOGIN_OR_REG_USER = "login_or_reg_user";
    public static final String INTENT_NOTE_MODIFY = "notelist_modify";
    /**
     * These three carry a com.net.ixleria.vclass prefix, unlike the plain extra keys above, and
     * read as broadcast action names.
     */
    public static final String COURSE_TIME_TABLE_PLAY_STATE_REFRESH = "com.net.ixleria.vclass.play_state";
    public static final String LEAREN_CENTER_LEARN_REFRESH="com.net.ixleria.vclass.learned_refresh";
    public static final String DOWNLOA_FRAGMENT_DATA_REFRESH ="com.net.ixleria.vclass.downloadknowledgerefresh";
    //主要用于下载课程的章节展示页，返回后需要从首位进行状态更新
    public static final String REFRESH_PLAY_STATE = "refresh_play_state";

}
