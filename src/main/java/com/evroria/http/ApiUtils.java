/*
 * Builds and sends the app's HTTP API requests, one static method per server action. Most methods
 * follow one sequence: ApiHttpClient.createRequestParams gives a fresh HttpAjaxParam, the method
 * puts its fields, calls getSign, optionally attaches files, and posts to an endpoint name such as
 * "UserLogin" with the caller's listener. Results therefore arrive only through that callback.
 * Several endpoints are shared, such as ActivityModify and ActivityJoinModify, and each call
 * differs only in the fields it carries. sendCrashToServer and the AjaxCallBack form of
 * checkUpdate leave this sequence.
 */
package com.evroria.http;

import com.evroria.bean.UserInfo;
import com.evroria.http.response.ActivityBean;
import com.evroria.setting.ActionStatus;
import com.evroria.util.EncryptionUtil;
import com.evroria.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang3.RandomStringUtils;

public class ApiUtils {

    public static void login(String name, String pwd, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_name", name);
        // The password is sent only after EncryptionUtil.encrypt; register, resetPassword and
        // forgetPassword do the same. Login, register and modifyUserInfo also put pass_type 0.
        params.put("user_pass", EncryptionUtil.encrypt(pwd));
        params.put("pass_type", 0);

        // 设置签名
        params.getSign();

        String url = "UserLogin";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     *
     * @param nodeId 单位ID
     * @param industryId 行业ID
     * @param username 用户名
     * @param password 密码
     * @param identifyType 证件类型
     * @param identifyId 证件编号
     * @param mobile 手机号码
     * @param trueName 姓名
     * @param employeeId 员工编号
     * @param sexual 性别
     * @param provinceCode 省份编码
     * @param cityCode 城市编码
     * @param file 证件图片
     * @param listener
     */
    public static void register(String nodeId, String industryId, String username, String password,
            String identifyType, String identifyId, String mobile, String trueName, String employeeId, String sexual,
            String provinceCode, String cityCode, File file, OnResponseListener listener) {
        // Every text field is put unconditionally, so null or empty arguments are passed to
        // HttpAjaxParam as they are. Only the identity image is conditional.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("node_id", nodeId);
        params.put("industry_id", industryId);
        params.put("user_name", username);
        params.put("user_pass", EncryptionUtil.encrypt(password));
        params.put("pass_type", 0);
        params.put("identify_type", identifyType);
        params.put("identify_id", identifyId);
        params.put("mobile", mobile);
        params.put("true_name", trueName);
        params.put("employee_id", employeeId);
        params.put("sexual", sexual);
        params.put("province_code", provinceCode);
        params.put("city_code", cityCode);


        // 设置签名
        params.getSign();

        // The image is attached after getSign, the same order used by every upload method in this
        // class, and only if the file exists. A FileNotFoundException from put is printed, and the
        // request is still sent without the image.
        if (file != null && file.exists()) {
            try {
                params.put("identify_file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        String url = "Register";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 加载地址信息
     *
     * @param provinceCode
     *            上级省份编码（仅当查询地县市信息时需要）
     * @param level
     *            查询等级（省份/地市/县市）
     * @param listener
     */
    public static void loadAddress(String provinceCode, String level, OnResponseListener listener) {
        // query_count is fixed at 0. province_code and level are sent only when non-empty, so a
        // call with both empty sends the same fields as getLocationData.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("query_count", 0);
        if (!StringUtil.isEmpty(provinceCode))
            params.put("province_code", provinceCode);
        if (!StringUtil.isEmpty(level))
            params.put("level", level);

        // 设置签名
        params.getSign();

        String url = "CityQuery";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 加载行业信息
     *
     */
    public static void loadIndustry(OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("query_count", 0);

        // 设置签名
        params.getSign();

        String url = "IndustryQuery";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 加载公司列表
     *
     * @param cityCode
     *            城市编码
     * @param industryId
     *            身份标识（行业编码）
     * @param page
     *            页码
     * @param listener
     */
    public static void loadCompany(String cityCode, String industryId, int page, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        // The page argument travels in query_count, the field that the address and industry
        // queries set to 0. city_code and industry_id are sent even when empty.
        params.put("query_count", page);
        params.put("city_code", cityCode);
        params.put("industry_id", industryId);

        // 设置签名
        params.getSign();

        String url = "NodeQuery";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     *
     * @param phone
     * @param operation
     *            发送类型
     * @param listener
     */
    public static void sendSms(String phone, int operation, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("mobile", phone);
        params.put("send_type", operation);

        // 设置签名
        params.getSign();

        String url = "SmsSend";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 发送重置密码邮件
     * @param email 邮箱
     * @param listener
     */
    public static void sendPwdEmail(String email, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("email", email);

        // 设置签名
        params.getSign();

        String url = "MailSend";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 修改个人信息
     * @param listener
     */
    public static void modifyUserInfo(UserInfo userInfo,OnResponseListener listener){
        // Only the non-empty fields of userInfo are put, so a blank value leaves that field out of
        // the request instead of sending it empty. userInfo itself must not be null, because its
        // getters are called directly.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        if (!StringUtil.isEmpty(userInfo.getUserId()))
            params.put("user_id", userInfo.getUserId());
        if (!StringUtil.isEmpty(userInfo.getBirthday()))
            params.put("birthday", userInfo.getBirthday());
        if (!StringUtil.isEmpty(userInfo.getSexual()))
            params.put("sexual", userInfo.getSexual());
        if (!StringUtil.isEmpty(userInfo.getUserDesc()))
            params.put("user_desc", userInfo.getUserDesc());
        if (!StringUtil.isEmpty(userInfo.getNickname()))
            params.put("nick_name", userInfo.getNickname());
        if (!StringUtil.isEmpty(userInfo.getUsername()))
            params.put("user_name", userInfo.getUsername());
        if (!StringUtil.isEmpty(userInfo.getUserIcon()))
            params.put("user_icon", userInfo.getUserIcon());
        if (!StringUtil.isEmpty(userInfo.getSecretFlag()))
            params.put("secret_flag", userInfo.getSecretFlag());

        // pass_type 0 goes with every profile update. resetPassword posts to the same UserModify
        // endpoint with user_pass and new_pass and no pass_type.
        params.put("pass_type", 0);
        // 设置签名
        params.getSign();

        String url = "UserModify";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 查询参与活动用户信息（包括用户评论）
     * @param userId
     * @param activityId
     * @param listener
     */
    public static void getActivityJoinInfo(String userId, String activityId, OnResponseListener listener){
        // Posts to ActivityJoinInfo with user_id; getActionUserList uses the same endpoint with
        // only activity_id.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("activity_id", activityId);

        // 设置签名
        params.getSign();

        String url = "ActivityJoinInfo";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 获取用户信息
     * @param userId 请求id
     * @param qryUsrId
     * @param listener
     */
    public static void getUserInfo(String userId, String qryUsrId, OnResponseListener listener){
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("qry_usr_id", qryUsrId);

        // 设置签名
        params.getSign();

        String url = "UserQuery";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 获取活动列表
     * @param userId 用户id
     * @param industryId  行业id
     * @param activityClass 活动种类
     * @param provinceCode  省份编码                    （选填）
     * @param cityCode  城市编码                             （选填）
     * @param startBeginTime 活动启动时间范围起始值     （选填）
     * @param startEndTime 活动启动时间范围结束值      （选填）
     * @param curPage 当前页数
     * @param listener
     */
    public static void getActionList(String userId, String industryId,
                                     String activityClass, String provinceCode, String cityCode,
                                     String startBeginTime, String startEndTime, int curPage, OnResponseListener listener) {
        // user_id, industry_id and activity_class are always sent, while the location and
        // start-time filters are added only when non-empty. For example, a call with only cityCode
        // set sends city_code but no province_code.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("industry_id", industryId);
        params.put("activity_class", activityClass);

        if (!StringUtil.isEmpty(provinceCode)) {
            params.put("province_code", provinceCode);
        }
        if (!StringUtil.isEmpty(cityCode)) {
            params.put("city_code", cityCode);
        }
        if (!StringUtil.isEmpty(startBeginTime)) {
            params.put("start_begin_time", startBeginTime);
        }
        if (!StringUtil.isEmpty(startEndTime)) {
            params.put("start_end_time", startEndTime);
        }
        params.put("current_page", curPage);
        // Page size is fixed at 20 here. getCreatorActionList and getMyStartedActionList ask the
        // same ActivityList endpoint for 40 per page.
        params.put("page_size", 20);

        // 设置签名
        params.getSign();

        String url = "ActivityList";
        ApiHttpClient.post(url, params, listener);
    }

    public static void getCreatorActionList(String userId, String creatorId,String industryId,
            String actionClass, int pageIndex, OnResponseListener listener) {
        // Uses the same ActivityList endpoint as getActionList, narrowed by creator_id.
        // activity_class is left out when actionClass is empty, and no location or time filters
        // are sent.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("creator_id", creatorId);
        params.put("industry_id", industryId);
        if(!StringUtil.isEmpty(actionClass))
            params.put("activity_class", actionClass);
        params.put("current_page", pageIndex);
        params.put("page_size", 40);

        // 设置签名
        params.getSign();

        String url = "ActivityList";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 获取活动详情
     *
     * @param userId
     *            用户id
     * @param actionId
     *            活动id
     * @param listener
     */
    public static void getActionDetail(String userId, String actionId,
                                       OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("activity_id", actionId);

        // 设置签名
        params.getSign();

        String url = "ActivityInfo";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 参加活动
     *
     * @param userId
     *            用户id
     * @param actionId
     *            活动id
     * @param listener
     */
    public static void joinAction(String userId, String actionId,
                                  OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("activity_id", actionId);

        // 设置签名
        params.getSign();

        String url = "ActivityJoin";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 获取活动成员列表
     *
     * @param actionId
     *            活动id
     * @param listener
     */
    public static void getActionUserList(String actionId, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("activity_id", actionId);

        // 设置签名
        params.getSign();

        String url = "ActivityJoinInfo";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 获取我发起的活动
     *
     * @param creatorId
     *            发起人id（同时作为用户id）
     * @param industryId
     *            行业编码
     * @param pageIndex
     *            页码
     * @param listener
     */
    public static void getMyStartedActionList(String creatorId, String industryId,
            int pageIndex, OnResponseListener listener) {
        // creatorId fills both user_id and creator_id, so this matches getCreatorActionList for
        // the caller's own activities, without an activity_class filter.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", creatorId);
        params.put("creator_id", creatorId);
        params.put("industry_id", industryId);
        params.put("current_page", pageIndex);
        params.put("page_size", 40);

        // 设置签名
        params.getSign();

        String url = "ActivityList";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 获取我参加的活动
     *
     * @param userId
     *            用户id
     * @param partnerId
     *            参与者id
     * @param pageIndex
     *            页码
     * @param listener
     */
    public static void getMyJoinActionList(String userId, String partnerId,
                                           int pageIndex, OnResponseListener listener) {
        // Uses the separate JoinActivityList endpoint with partner_id, 40 items per page.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("partner_id", partnerId);
        params.put("current_page", pageIndex);
        params.put("page_size", 40);

        // 设置签名
        params.getSign();

        String url = "JoinActivityList";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 签到
     *
     * @param userId
     * @param employeeId
     * @param activityId
     * @param listener
     */
    public static void checkin(String userId, String employeeId,
                               String activityId, OnResponseListener listener) {
        // Posts to ActivityJoinModify, which is shared with quit, quitAction and
        // postJoinReviewComment. user_status is 1 here, 2 in the quit methods, and given by the
        // caller in the review.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        // The second argument, employeeId, is sent as user_id, and the first, userId, as
        // creator_id.
        params.put("user_id", employeeId);
        params.put("creator_id", userId);
        params.put("activity_id", activityId);
        params.put("user_status", 1);

        // 设置签名
        params.getSign();

        String url = "ActivityJoinModify";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 退出活动
     *
     * @param userId
     * @param activityId
     * @param listener
     */
    public static void quit(String userId, String activityId,
                            OnResponseListener listener) {
        // Sends the same three fields as quitAction: user_status 2 on ActivityJoinModify.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("activity_id", activityId);
        params.put("user_status", 2);

        // 设置签名
        params.getSign();

        String url = "ActivityJoinModify";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 用户发表评价
     *
     * @param userId
     * @param activityId
     * @param evaluateText
     * @param listener
     */
    public static void postJoinReviewComment(String userId, String activityId,
                                             String joinStatus, String evaluateLevel, String evaluateText,
                                             OnResponseListener listener) {
        // joinStatus and evaluateLevel are sent as strings in user_status and evaluate_level_1.
        // evaluate_text is left out when the text is empty, so a rating can be posted without a
        // comment.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("activity_id", activityId);
        params.put("user_status", joinStatus);
        params.put("evaluate_level_1", evaluateLevel);
        if (!StringUtil.isEmpty(evaluateText)) {
            params.put("evaluate_text", evaluateText);
        }

        // 设置签名
        params.getSign();

        String url = "ActivityJoinModify";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 更改活动状态
     *
     * @param userId
     *            用户id
     * @param actionId
     *            活动id
     * @param onResponseListener
     */
    public static void modifyActionStatus(String userId, String actionId,
                                          int status, OnResponseListener onResponseListener) {
        // ActivityModify is shared with changeActionPlanner, editAction and reviewAction. This
        // call carries activity_status and no other change fields.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("activity_id", actionId);
        params.put("activity_status", status);

        // 设置签名
        params.getSign();

        String url = "ActivityModify";
        ApiHttpClient.post(url, params, onResponseListener);
    }

    /**
     * 更改活动发起人
     *
     * @param activityId
     *            活动id
     * @param userId
     *            原发起人id
     * @param newUserId
     *            新发起人id
     * @param listener
     */
    public static void changeActionPlanner(String activityId, String userId,
                                           String newUserId, OnResponseListener listener) {
        // Carries new_user_id and no activity_status, which is how this ActivityModify request
        // differs from modifyActionStatus.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("activity_id", activityId);
        params.put("user_id", userId);
        params.put("new_user_id", newUserId);

        // 设置签名
        params.getSign();

        String url = "ActivityModify";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 退出活动
     *
     * @param userId
     *            用户id
     * @param actionId
     *            活动id
     * @param listener
     */
    public static void quitAction(String userId, String actionId,
                                  OnResponseListener listener) {
        // Builds the same request as quit.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("activity_id", actionId);
        params.put("user_status", 2);

        // 设置签名
        params.getSign();

        String url = "ActivityJoinModify";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 加载好友列表
     *
     * @param userId
     *            用户id
     * @param currentPage
     *            当前页
     * @param isSys
     *            是否系统好友
     * @param listener
     */
    public static void getFriendsList(String userId, int currentPage,
            int pageSize, boolean isSys, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        // isSys becomes 1 for true and 0 for false. Unlike the activity list calls, the page size
        // comes from the caller.
        params.put("is_sys", isSys ? 1 : 0);
        params.put("current_page", currentPage);
        params.put("page_size", pageSize);

        // 设置签名
        params.getSign();

        String url = "FriendsList";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 添加好友
     *
     * @param userId
     * @param relationId
     * @param listener
     */
    public static void addFriend(String userId, String relationId,
            OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("relation_id", relationId);

        // 设置签名
        params.getSign();

        String url = "FriendsAdd";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 拉入拉出好友黑白名单
     *
     * @param userId
     *            用户id
     * @param relationId
     *            被操作用户id
     * @param group
     *            黑白名单标志
     * @param listener
     */
    public static void blockUnblockFriend(String userId, String relationId,
            int group, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("relation_id", relationId);
        // group is passed through as an integer flag chosen by the caller.
        params.put("group", group);

        // 设置签名
        params.getSign();

        String url = "FriendsWhiteBlack";
        ApiHttpClient.post(url, params, listener);
    }

    public static void sendMsg(String userId, String fromId, String toId,
            int messageType, String messageDesc, OnResponseListener listener) {
        // userId, fromId and toId are separate fields, and all three are sent as given along with
        // messageType and messageDesc.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("from_id", fromId);
        params.put("to_id", toId);
        params.put("message_type", messageType);
        params.put("message_desc", messageDesc);

        // 设置签名
        params.getSign();

        String url = "MessageSend";
        ApiHttpClient.post(url, params, listener);
    }

    public static void getMsg(String userId, OnResponseListener listener) {
        // Only user_id is sent. MessageGet results reach the listener, and nothing in this method
        // writes them to the local table that SystemMsgFragment reads.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);

        // 设置签名
        params.getSign();

        String url = "MessageGet";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 发起活动
     *
     * @param action
     * @param actionPic
     * @param listener
     */
    public static void launchAction(ActivityBean action,
            File actionPic, OnResponseListener listener) {
        // Copies the ActivityBean getters into fields one by one without empty checks, so every
        // field is sent even when unset. editAction repeats this list, adds activity_id and posts
        // to ActivityModify instead of ActivityAdd.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", action.getUserId());

        params.put("province_code", action.getProvinceCode());
        params.put("city_code", action.getCityCode());
        params.put("activity_name", action.getActivityName());

        params.put("activity_desc", action.getActivityDesc());
        params.put("begin_time", action.getBeginTime());
        params.put("end_time", action.getEndTime());

        params.put("start_time", action.getStartTime());
        params.put("activity_class", action.getActivityClass());
        params.put("activity_place_code", action.getActivityPlaceCode());

        params.put("activity_place", action.getActivityPlace());
        params.put("activity_addr", action.getActivityAddr());
        params.put("is_prepaid", action.getIsPrepaid());

        // The bean's industry code goes out as industry_id, and getFmalePartCount below as
        // fmale_low; the names on the wire differ from the getter names.
        params.put("industry_id", action.getIndustryCode());

        params.put("clothes_need", action.getClothesNeed());
        params.put("limit_low", action.getLimitLow());
        params.put("limit_count", action.getLimitCount());
        params.put("fmale_low", action.getFmalePartCount());

        params.put("activity_fee", action.getActivityFee());

        // 设置签名
        params.getSign();
        // The picture is attached under the key file, after getSign, and only if it exists.
        // Without braces, the if still guards the whole try block.
        if (actionPic != null && actionPic.exists())
            try {
                params.put("file", actionPic);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        String url = "ActivityAdd";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 修改活动
     *
     * @param action
     * @param actionPic
     * @param listener
     */
    public static void editAction(ActivityBean action,
            File actionPic, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        // activity_id is the only field editAction adds over launchAction, so the two field lists
        // must be changed together.
        params.put("activity_id", action.getId());
        params.put("user_id", action.getUserId());

        params.put("province_code", action.getProvinceCode());
        params.put("city_code", action.getCityCode());
        params.put("activity_name", action.getActivityName());

        params.put("activity_desc", action.getActivityDesc());
        params.put("begin_time", action.getBeginTime());
        params.put("end_time", action.getEndTime());

        params.put("start_time", action.getStartTime());
        params.put("activity_class", action.getActivityClass());
        params.put("activity_place_code", action.getActivityPlaceCode());

        params.put("activity_place", action.getActivityPlace());
        params.put("activity_addr", action.getActivityAddr());
        params.put("is_prepaid", action.getIsPrepaid());

        params.put("industry_id", action.getIndustryCode());

        params.put("clothes_need", action.getClothesNeed());
        params.put("limit_low", action.getLimitLow());
        params.put("limit_count", action.getLimitCount());
        params.put("fmale_low", action.getFmalePartCount());

        params.put("activity_fee", action.getActivityFee());

        // 设置签名
        params.getSign();

        // Without an existing picture, the edit is posted with the text fields only.
        if (actionPic != null && actionPic.exists()) {
            try {
                params.put("file", actionPic);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        String url = "ActivityModify";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 获取地址信息
     *
     * @param listener
     */
    public static void getLocationData(AjaxCallBack<String> listener) {
        // Sends the same fields as loadAddress with no filters, but the result goes to an
        // AjaxCallBack<String>, so a different ApiHttpClient.post overload handles it.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("query_count", 0);

        // 设置签名
        params.getSign();

        String url = "CityQuery";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     *
     * @param userId
     *            用户id
     * @param actionId
     *            活动id
     * @param content
     *            评论内容
     * @param pics
     *            图片
     * @param listener
     */
    public static void reviewAction(String userId, String actionId,
            String content, File[] pics, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("activity_id", actionId);
        // The status value comes from ActionStatus.STATUS_8 rather than from the caller, and
        // evaluate_text carries the content.
        params.put("activity_status", ActionStatus.STATUS_8.getValue());
        params.put("evaluate_text", content);

        // 设置签名
        params.getSign();

        // Images are keyed by array position plus one, and null or missing files are skipped
        // without renumbering: pics {a, null, c} sends image_1 and image_3. pics itself must not
        // be null, because its length is read first.
        if (pics.length > 0) {
            for (int i = 0; i < pics.length; i++) {
                if (pics[i] != null && pics[i].exists()) {
                    try {
                        params.put("image_" + (i + 1), pics[i]);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        String url = "ActivityModify";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 添加商家
     *
     * @param userId
     *            用户id
     * @param shopName
     *            商家名
     * @param shopDesc
     *            商家描述
     * @param provinceCode
     *            省份编码
     * @param cityCode
     *            城市编码
     * @param shopAddr
     *            商家地址
     * @param shopClass
     *            商家类型
     * @param contactNo
     *            联系电话
     * @param avgCost
     *            人均消费
     * @param pics
     *            商家图片
     * @param listener
     */
    public static void addShop(String userId, String shopName,
            String shopDesc, String provinceCode, String cityCode,
            String shopAddr, String shopClass, String contactNo, String avgCost,
            File[] pics, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        // All shop fields are sent as given, with no empty checks, before getSign.
        params.put("user_id", userId);
        params.put("shop_name", shopName);
        params.put("shop_desc", shopDesc);
        params.put("province_code", provinceCode);
        params.put("city_code", cityCode);
        params.put("shop_address", shopAddr);
        params.put("shop_class", shopClass);
        params.put("contact_no", contactNo);
        params.put("avg_cost", avgCost);

        // 设置签名
        params.getSign();

        // Uses the same image numbering as reviewAction. Three existing files give image_1,
        // image_2 and image_3; a missing second file leaves out the image_2 key.
        if (pics.length > 0) {
            for (int i = 0; i < pics.length; i++) {
                if (pics[i] != null && pics[i].exists()) {
                    try {
                        params.put("image_" + (i + 1), pics[i]);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        String url = "ShopAdd";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 投诉活动
     *
     * @param userId
     * @param actionId
     * @param content
     * @param level
     * @param listener
     */
    public static void complainActivity(String userId, String actionId,
            String content, int level, String contactNo, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("activity_id", actionId);
        params.put("text", content);
        // level is sent under the key type and content under text; contact_no is put even when
        // empty.
        params.put("type", level);
        params.put("contact_no", contactNo);

        // 设置签名
        params.getSign();

        String url = "ActivityComplain";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 重置密码
     *
     * @param userId
     * @param oldPwd
     * @param newPwd
     * @param listener
     */
    public static void resetPassword(String userId, String oldPwd,
            String newPwd, OnResponseListener listener) {
        // Both the old and new passwords are encrypted before sending, and no pass_type is put,
        // unlike login and modifyUserInfo.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("user_id", userId);
        params.put("user_pass", EncryptionUtil.encrypt(oldPwd));
        params.put("new_pass", EncryptionUtil.encrypt(newPwd));

        // 设置签名
        params.getSign();

        String url = "UserModify";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 忘记密码
     *
     * @param user
     * @param newPwd
     * @param listener
     */
    public static void forgetPassword(String user, String newPwd,
            OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        // Identifies the account by user_name rather than user_id. It sends no old password, only
        // the encrypted new one, to UserPassReset.
        params.put("user_name", user);
        params.put("new_pass", EncryptionUtil.encrypt(newPwd));

        // 设置签名
        params.getSign();

        String url = "UserPassReset";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 获取活动评论
     *
     * @param actionId
     * @param type
     * @param currentPage
     * @param pageSize
     * @param listener
     */
    public static void getActionReview(String actionId, int type,
            int currentPage, int pageSize, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        // type and both paging values come from the caller, so there is no fixed page size here.
        params.put("activity_id", actionId);
        params.put("type", type);
        params.put("current_page", currentPage);
        params.put("page_size", pageSize);

        // 设置签名
        params.getSign();

        String url = "ActivityEvaluateQuery";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 投诉群/讨论组/活动
     *
     * @param relationId
     * @param userId
     * @param reason
     * @param type
     * @param listener
     */
    public static void tipoff(String relationId, String userId, String reason,
            int type, OnResponseListener listener) {
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("relation_id", relationId);
        params.put("user_id", userId);
        params.put("tip_reason", reason);
        params.put("type", type);

        // 设置签名
        params.getSign();

        String url = "TipOff";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 手机版本号
     *
     * @param aCallBack
     */
    public static void checkUpdate(AjaxCallBack<String> aCallBack) {
        // Unlike the other methods, this sends a GET through getDirect to a full URL, with no
        // request params and no getSign call. The response goes to an AjaxCallBack.
        String apps_url = "http://api.fir.im/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN";
        ApiHttpClient.getDirect(apps_url, aCallBack);
    }

    public static void checkUpdate(OnResponseListener listener) {
        // The listener form posts GetAppInfo with app_type 2 through the usual path of
        // createRequestParams followed by getSign.
        HttpAjaxParam params = ApiHttpClient.createRequestParams();
        params.put("app_type", 2);
        // 设置签名
        params.getSign();
        String url = "GetAppInfo";
        ApiHttpClient.post(url, params, listener);
    }

    /**
     * 上报崩溃信息
     * @param err
     */
    public static void sendCrashToServer(String err) {
        // Built with new HttpAjaxParam instead of createRequestParams, then posted without getSign
        // and with a null listener, so nothing is notified of the outcome.
        HttpAjaxParam params = new HttpAjaxParam();
        // req_seq joins the current time in milliseconds with three random digits as text: 123456
        // and "042" give "123456042".
        params.put("req_seq", System.currentTimeMillis()+RandomStringUtils.randomNumeric(3));
        params.put("exception", err);
        ApiHttpClient.post("Debug", params, null);
    }
}
