/*
 * Validates text typed into login, registration, password and account forms, and supplies a few
 * formatting helpers. Each verify method that takes a Context checks its field rule by rule. It
 * shows one toast through ToastFactory for the first rule that fails and returns false, and it
 * returns true silently when all rules pass, so callers can chain them and stop at the first
 * false. phoneFormat and verifyNameStartWith are toast-free checks reused by those methods.
 * getErrorMsgTip turns a server error code into a message for display, and formatCalendarData
 * builds a compact date string.
 */
package net.ixleria.vclass.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixleria.lib.net.Utils.LogUtil;
import net.ixleria.lib.net.Utils.TextUtil;
import net.ixleria.vclass.widget.ToastFactory;

/**
 * 请求参数格式化摄工具类
 *
 * 使用方法
 * 对参数校验 如邮箱 或者手机格式
 * FormatUtil.verifyUserName(context, "用户名12345678");
 */
public class FormatUtil {

    /**
     * Log tag for the debug output in verifyRigisterUserName.
     */
    private static final String TAG = "FormatUtil";

    /****
     * 校验邮箱和手机
     * @param context 上下文
     * @param trim 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyMailOrMobiles(Context context, String trim) {
        // Email is tried before phone, so text that TextUtil.emailFormat accepts passes without
        // the phone check. Only text failing both checks reaches the final toast.
        if (TextUtil.isEmpty(trim)) {

            ToastFactory.showToast(context , "请输入手机号");

            return false;
        }

        if (TextUtil.emailFormat(trim))
            return true;

        if (phoneFormat(trim))
            return true;

        ToastFactory.showToast(context , "请输入正确的手机号");

        return false;
    }

    /***
     * 校验邮箱
     * @param context 上下文
     * @param trim 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyEmail(Context context, String trim) {
        if (TextUtil.isEmpty(trim)) {
            ToastFactory.showToast(context, "请输入" + "邮箱");
            return false;
        }

        // The format rule is whatever TextUtil.emailFormat accepts; this method adds only the
        // empty check and the two toasts.
        if (!TextUtil.emailFormat(trim)) {

            ToastFactory.showToast(context, "请输入正确的" + "邮箱");

            return false;
        }
        return true;
    }

    /***
     * 校验手机用户名
     * @param mobiles 手机号
     * @return 校验是否通过
     */
    public static boolean phoneFormat(String mobiles) {
        // Accepts exactly 11 digits starting with 1: "13800000000" passes, while "23800000000" and
        // the 10-digit "1380000000" fail. mobiles must not be null, because Pattern.matcher throws
        // on null.
        Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.find() && mobiles.length() == 11;
    }

    /**
     * @param context 上下文
     * @param trim 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyPass(Context context, String trim) {
        // Length is counted in Java chars and the range 6 to 16 is inclusive, so "abcdef" passes
        // and a 17-char password fails.
        if (TextUtils.isEmpty(trim)) {

            ToastFactory.showToast(context, "密码不能为空");

            return false;
        } else if (trim.length() < 6 || trim.length() > 16) {

            ToastFactory.showToast(context, "密码必须在6-16位之间");

            return false;
        }
        return true;
    }


    public static boolean verifySmsCode(Context context, String code) {
        // Whitespace alone counts as empty, so "  " fails and " 12 " passes. The caller's value is
        // not trimmed.
        if (code != null && code.trim().length() != 0) {
            return true;
        }

        ToastFactory.showToast(context, "请输入短信验证码");

        return false;
    }

    /***
     * 校验密码
     * @param context 上下文
     * @param pass 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyConfirmPass(Context context, String pass) {
        // Same rules as verifyPass with its own empty-field message; this method does not compare
        // the value with the first password.
        if (TextUtils.isEmpty(pass)) {

            ToastFactory.showToast(context, "确认密码不能为空");

            return false;
        } else if (pass.length() < 6 || pass.length() > 16) {

            ToastFactory.showToast(context, "密码必须在6-16位之间");

            return false;
        }
        return true;
    }


    /***
     * 校验密码
     * @param context 上下文
     * @param pass 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyLoginPass(Context context, String pass) {
        // Only empty input is rejected and there is no length limit, so any non-empty text passes.
        if (TextUtils.isEmpty(pass)) {

            ToastFactory.showToast(context, "密码不能为空");

            return false;
        }
        return true;
    }

    /**
     * 校验公共密码
     * @param context 上下文
     * @param pass 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyPublicPass(Context context, String pass) {
        // Same inclusive 6 to 16 rule and messages as verifyPass.
        if (TextUtils.isEmpty(pass)) {

            ToastFactory.showToast(context, "密码不能为空");

            return false;
        } else if (pass.length() < 6 || pass.length() > 16) {

            ToastFactory.showToast(context, "密码必须在6-16位之间");

            return false;
        }
        return true;
    }


    /***
     * 校验公共账号登录密码（不能为空且不超过16位）
     * @param context 上下文
     * @param pass 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyPublicLoginPass(Context context, String pass) {
        // Unlike verifyPublicPass there is no lower limit: a one-character password passes, and
        // only more than 16 chars fail.
        if (TextUtils.isEmpty(pass)) {

            ToastFactory.showToast(context, "密码不能为空");

            return false;
        } else if (pass.length() > 16) {

            ToastFactory.showToast(context, "密码必须在16位以内");

            return false;
        }
        return true;
    }

    /**
     * 用于校验修改密码
     * @param context 上下文
     * @param content 校验内容
     * @param text 为空时提示的字段名称
     * @return 校验是否通过
     */
    public static boolean verifyModifyPass(Context context, String content, String text) {
        // text names the field in the empty-field toast, so one method can serve several password
        // fields; the length toast is the same for all of them.
        if (TextUtils.isEmpty(content)) {

            ToastFactory.showToast(context, text + "不能为空");

            return false;
        } else if (content.length() < 6 || content.length() > 16) {

            ToastFactory.showToast(context, "密码必须在6-16位之间");

            return false;
        }
        return true;
    }


    /***
     * 校验新注册用户姓名
     * @param context 上下文
     * @param name 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyRigisterUserName(Context context, String name) {
        // name must not be null, because trim is called before the emptiness check.
        if (TextUtil.isEmpty(name.trim())) {
            ToastFactory.showToast(context, "用户名不能为空");
            return false;
        }

        // The first character of the trimmed name is tested, so leading spaces do not hide a
        // leading digit: " 1abcdef" is rejected.
        String prefix = name.trim().substring(0, 1);
        // 用户名不能以数字开头
        Log.d(TAG, "prefix=" + prefix + ", name=" + name);
        // "^\\d+$" on a one-character prefix matches exactly when that character is a digit 0 to
        // 9.
        if (Pattern.compile("^\\d+$").matcher(prefix).find()) {
            ToastFactory.showToast(context, "用户名不能数字开头");
            return false;
        }


        Log.d(TAG, "verifyRigisterUserName==>name.length=" + name.length());
        // The length check uses the untrimmed name, so surrounding spaces count: "  abcd" is 6
        // chars and passes with 4 visible letters.
        if (name.length() < 6 || name.length() > 16) {
            ToastFactory.showToast(context, "用户名必须由6-16个字组成");
            return false;
        }

        return true;
    }

    /***
     * 校验用户名
     * @param context 上下文
     * @param name 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyUserName(Context context, String name) {
        // Only emptiness and the inclusive 6 to 16 length are checked. Unlike
        // verifyRigisterUserName, a leading digit is allowed, so an 11-digit phone number passes.
        if (TextUtil.isEmpty(name)) {
            ToastFactory.showToast(context, "请输入个人用户名或手机号");
            return false;
        }

        if (name.length() < 6 || name.length() > 16) {
            ToastFactory.showToast(context, "用户名必须由6-16个字组成");
            return false;
        }

        return true;
    }

    /***
     * 校验图书馆公共账号
     * @param context 上下文
     * @param libname 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyLibName(Context context, String libname) {
        if (TextUtil.isEmpty(libname)) {
            ToastFactory.showToast(context, "请输入正确的图书馆公共账号");
            return false;
        }

        // The empty check must come first because substring(0, 1) needs at least one char. Only
        // the first character is tested, so "a123" passes and "1abc" fails.
        String startWbtch = libname.substring(0, 1);
        if (verifyNameStartWith(startWbtch) == false) {
            ToastFactory.showToast(context, "请输入正确的图书馆公共账号");
            return false;
        }

        return true;
    }

    // 判断输入字符串的第一个字母为26个英文字母为true
    public static boolean verifyNameStartWith(String startwith) {
        // The anchored pattern requires every character to be an ASCII letter. verifyLibName
        // passes one character, so this becomes a first-letter test. An empty string gives false.
        String regex = "^[A-Za-z]+$";
        boolean result = Pattern.compile(regex).matcher(startwith).find();
        return result;
    }


    /***
     * 校验手机号
     * @param context 上下文
     * @param mobile 校验内容
     * @return 校验是否通过
     */
    public static boolean verifyMobile(Context context, String mobile) {
        // An empty number and a malformed number get the same toast.
        if (!TextUtil.isEmpty(mobile) && phoneFormat(mobile)) {
            return true;
        }

        ToastFactory.showToast(context, "请输入正确手机号");

        return false;
    }

    /**
     * 将日期格式化为年、月、日直接拼接的字符串
     * @param calendar
     * @return
     */
    public static String formatCalendarData(Calendar calendar) {
        // Calendar months are 0-based, hence the +1. Month and day are zero-padded, so month 3
        // day 5 adds "0305" after the year and month 12 day 25 adds "1225".
        String dataStr = new StringBuffer()
                .append(calendar.get(Calendar.YEAR))
                .append(String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1))
                .append(String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH)))
                .toString();

        return dataStr;
    }


    /**
     * Maps a server error code to a message for display. Any code not listed returns null, so
     * callers need their own fallback text. -1, the code JsonUtil.getResponseBean sets on a failed
     * parse, maps to the unknown-error message.
     */
    public static String getErrorMsgTip(int errorCode){


        String resultErrorMsg = null;


        if(errorCode == 9734) {
            resultErrorMsg = "请先绑定手机号再解绑";
        }else if(errorCode == 9801) {
            resultErrorMsg = "请求参数为空";
        }else if(errorCode == 9802) {
            resultErrorMsg = "请求参数非法";
        }else if(errorCode == 9999) {
            resultErrorMsg = "系统内部错误";
        }else if(errorCode == 9730) {
            resultErrorMsg = "姓名输入有误";
        }else if(errorCode == 9717) {
            resultErrorMsg = "手机号不存在";
        }else if(errorCode == 9718) {
            resultErrorMsg = "用户账户过期";
        }else if(errorCode == 9719) {
            resultErrorMsg = "删除失败";
        }else if(errorCode == 9720) {
            resultErrorMsg = "插入失败";
        }else if(errorCode == 9721) {
            resultErrorMsg = "用户信息不存在";
        }else if(errorCode == 9722) {
            resultErrorMsg = "邮箱已存在";
        }else if(errorCode == 9723) {
            resultErrorMsg = "产品不存在";
        }else if(errorCode == 9724) {
            resultErrorMsg = "验证码错误";
        }else if(errorCode == 9725) {
            resultErrorMsg = "暂无使用权限";
        }else if(errorCode == 9735) {
            resultErrorMsg = "该账号已绑定其他账户";
        }else if(errorCode == 9709) {
            resultErrorMsg = "手机验证码错误";
        }else if(errorCode == 9710) {
            resultErrorMsg = "未绑定该手机";
        }else if(errorCode == 9711) {
            resultErrorMsg = "视频不存在";
        }else if(errorCode == 9712) {
            resultErrorMsg = "视频格式错误";
        }else if(errorCode == 9713) {
            resultErrorMsg = "旧密码错误";
        }else if(errorCode == 9714) {
            resultErrorMsg = "账户未绑定";
        }else if(errorCode == 9715) {
            resultErrorMsg = "调用接口返回的返回码不正确";
        }else if(errorCode == 9716) {
            resultErrorMsg = "该号码已绑定";
        }else if(errorCode == 9701) {
            resultErrorMsg = "根据appid查找secretkey失败";
        }else if(errorCode == 9740) {
            resultErrorMsg = "密码必须在6-16个字之间";
        }else if(errorCode == 9739) {
            resultErrorMsg = "密码中有非法字符";
        }else if(errorCode == 9702) {
            resultErrorMsg = "用户不存在";
        }else if(errorCode == 9703) {
            resultErrorMsg = "未登录";
        }else if(errorCode == 9705) {
            resultErrorMsg = "达到最大绑定设备数量";
        }else if(errorCode == 9706) {
            resultErrorMsg = "账号或密码错误";
        }else if(errorCode == 9707) {
            resultErrorMsg = "用户已经存在";
        }else if(errorCode == 9708) {
            resultErrorMsg = "sid 无效";
        }else if(errorCode == -1) {
            resultErrorMsg = "未知错误";
        }else if(errorCode == 9762) {
            resultErrorMsg = "账户组过期";
        }

        // The result is logged even when it is null.
        LogUtil.i("getErrorMsgTip","error code msg->>>>" + "code:" + errorCode + "result:" + resultErrorMsg);

        return resultErrorMsg;

    }

}
