/*
 * Gathers shared constants: avatar image paths under external storage, the app name and server
 * addresses, two numeric codes, and the string keys and chat-type numbers used by the chat
 * features.
 */
package com.bramero.app.constans;

import android.os.Environment;

public class Constants {

    /**
     * Read once when the class loads, so every path built from it keeps the storage root seen at
     * that moment.
     */
    public static final String root_name = Environment.getExternalStorageDirectory().getPath();
    /**
     * Ends with a slash so file names such as avater_img_name can be appended directly.
     * BaseApplication.initFolder creates this folder at startup.
     */
    public static final String avater_img_folder = root_name + "/bramero/avater/";
    public static final String avater_img_name = "temp.jpg";
    /**
     * For example, a root of /storage/emulated/0 gives
     * /storage/emulated/0/bramero/avater/temp.jpg.
     */
    public static final String avater_img = avater_img_folder + avater_img_name;
    /**
     * These two are fixed literals rather than built from root_name, so they do not follow the
     * storage root read above.
     */
    public static final String avater_photo = "/sdcard/temp.jpg";
    public static final String avater_photo_path = "file:///sdcard//bramero/avater/";
    
    public static final String apk_path = "bramero.apk";
    public static final String app_name = "宝贝通";
    public static final String app_url = "http://kindergarten.example";
    public static final String comeinfo_path = "http://files.kindergarten.example/files/";
    
    public static final int UPDATE_INFO = 201;
    public static final int DELETE_INFO = 202;

    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String KEY_USERNAME = "username";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";
    /**
     * The three chat-type numbers are distinct, so a chat type can be told apart by comparing
     * values.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

}
