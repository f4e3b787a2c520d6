/*
 * Builds the full server addresses the app requests, with one static method per endpoint; each
 * method assembles its string and passes it through at. at is the single switch point: when
 * sServer is set, every URL's scheme and host are swapped for it. This lets all requests go to
 * another server without touching the endpoint methods. Path parameters are concatenated verbatim
 * in the order the server expects, and paged endpoints share a Size{n}/Page{n} suffix pattern.
 */
package com.galnovik.wireless.jiayu;

public class UrlSource {

    //服务器地址设置：为空时用代码中写的地址，否则各服务器的地址都指向它（如本机上的替身服务器）
    public static String sServer = null;

    public static String at(String url) {
        if (sServer == null || url == null) {
            return url;
        }
        // sServer is used as a regex replacement string, so any $ or backslash in it is read as a
        // group reference or escape, not as a literal character.
        return url.replaceFirst("^http://[^/]+", sServer);
    }

    public  static  String getUpdateVersionUrl(){
        String url = "http://203.0.113.1/api/VersionInfoApi/GetNewestVersion";
        return at(url);
    }

    /**
     * keywords and the indexes are appended verbatim as query parameters; for mapId 3, keywords a,
     * 0 and 9 the query is mapID=3&keywords=a&startIndex=0&endIndex=9.
     */
    public static String getTeams(int mapId, String keywords, int startIndex, int endIndex) {
        String url = "http://app.example/Treasure/GetTeams?mapID="
                + mapId + "&keywords=" + keywords + "&startIndex="
                + startIndex + "&endIndex=" + endIndex;
        return at(url);
    }

    /**
     * Same path as getTeams, with only the mapID parameter and no paging.
     */
    public static String getPictorialUrls() {
        String url = "http://app.example/Treasure/GetTeams?mapID=10";
        return at(url);
    }

    public static String getRegisterUrl() {
        String url = "http://203.0.113.1/api/UserApi/Register";
        return at(url);
    }

    public static String getEditUserInfo() {
        String url = "http://203.0.113.1/User/EditUserInfo";
        return at(url);
    }

    public static String getFeedBack(){
        String url = "http://203.0.113.1/api/DataCollectionApi/Feedback";
        return at(url);
    }

    public static String getLoginUrl() {
        String url = "http://203.0.113.1/api/UserApi/Login/" ;
        return at(url);
    }

    public static String getForeignLogin() {
        String url = "http://203.0.113.1//api/UserApi/ForeignLogin";
        return at(url);
    }

    //添加话题
    public static String postTopicUrl() {
        String url = "http://203.0.113.1/Topic/AddTopic";
        return at(url);
    }

    //添加对错的话题
    public static String postAgreeDisagreeTopicUrl() {
        String url = "http://203.0.113.1/api/AgreeDisagreeApi/AddAdvice";
        return at(url);
    }


    //分页查询话题评论
    public static String getTopicCommentsUrl(String topicID, int pageSize, int pageIndex) {
        // For topicID 7, pageSize 20 and pageIndex 1 the path ends in GetComments/7/Size20/Page1.
        String url = "http://203.0.113.1/api/TopicApi/GetComments/"+  topicID +"/Size"+ pageSize + "/Page" + pageIndex;
        return at(url);
    }

    //分页获取评论（与话题评论同一地址）
    public static String getListByPage(String poiId, int pageSize, int pageIndex) {
        // poiId is placed where getTopicCommentsUrl expects a topic ID, so both methods always
        // yield the same address for the same arguments.
        return getTopicCommentsUrl(poiId, pageSize, pageIndex);
    }

    //添加景区评论
    public static String addConsumeComment() {
        // getCommentSceneUrl returns this same address.
        String url = "http://203.0.113.1/api/ConsumeCommentApi/AddConsumeComment";
        return at(url);
    }

    //添加话题评论
    public static String postAddTopicCommentUrl() {
        String url = "http://203.0.113.1/api/TopicApi/AddComment";
        return at(url);
    }

    //获取景点列表
    public static String getSceneUrl(String time) {
        String url = "http://203.0.113.1/api/ScenicApi/GetAll/" + time;
        return at(url);
    }

    //获取旅游線路
    public static String getTouristRouteUrl(String updateTime) {
        String url = "http://203.0.113.1/api/LineApi/GetAll/" + updateTime;
        return at(url);
    }

    //话题列表
    public static String getTopicListUrl(int type, int pageSize, int pageIndex){
        // Type, size and page follow literal prefixes; getTopicListUrl(1, 20, 3) ends in
        // GetTopicsByType/Type1/Size20/Page3.
        String url = "http://203.0.113.1/api/TopicApi/GetTopicsByType/Type"+type+"/Size"+pageSize+"/Page"+pageIndex;
        return at(url);
    }

    public static  String getTopicNumUrl(String time){
        String url = "http://203.0.113.1/api/TopicApi/GetHotTotal/"+time;
        return at(url);
    }

    //获取个人话题
    public static  String getUserTopicByPage( String userID, int type, int pageSize, int pageIndex){
        // Unlike getMyTopicByPage, this path also carries a Type segment between the user ID and
        // the page size.
        String url = "http://203.0.113.1/api/TopicApi/GetUserTopicBypage/"+userID+"/Type"+type + "/Size"+pageSize+"/Page"+pageIndex  ;
        return at(url);
    }

    //获取我的话题
    public static  String getMyTopicByPage(String userID, int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/TopicApi/GetMyTopicByPage/"+userID+"/Size"+pageSize+"/Page"+pageIndex;
        return at(url);
    }

    //获取我评论过的话题
    public static  String getMyCommentTopic(String userID, int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/TopicApi/GetMyCommentTopic/"+userID+"/Size"+pageSize+"/Page"+pageIndex;
        return at(url);
    }

    //删除话题
    public static String DisableTopicUrl(){
        String url = "http://203.0.113.1/api/TopicApi/DisableTopic";
        return at(url);
    }


    //根據时间获取自动广播列表
    public  static String getVoiceListUrl(String time){
        String url = "http://203.0.113.1/api/VoiceApi/GetList/" +time;
        return at(url);
    }

    //获取手机地图最新版本的信息
    public static String getUpdateHandMapUrl(){
        String url = "http://203.0.113.1/api/UfaceVersionApi/GetNewestVersion";
        return at(url);
    }

    public static  String getDeleteCommentUrl(){
        String url = "http://203.0.113.1/api/TopicApi/DeleteComment";
        return at(url);
    }

    public  static  String getSceneCommentList(String sceneId,int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/ConsumeCommentApi/GetListByPage/"+ sceneId + "/Size"+pageSize + "/Page"+ pageIndex;
        return at(url);
    }

    public static String  getCommentSceneUrl(){
        String url = "http://203.0.113.1/api/ConsumeCommentApi/AddConsumeComment";
        return at(url);
    }

    public static String getDataCountUrl(String sceneId){
        String url = "http://203.0.113.1/api/ScenicApi/GetScenicDataCount/"+ sceneId;
        return at(url);
    }

    //获取推荐app列表
    public static String getSuggestedListAppUrl(int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/SuggestedAppApi/GetIconRecommend/Size"+pageSize+"/Page"+pageIndex;
        return at(url);
    }
    //获取广告位app
    public static String getSuggestedAppUrl(){
        String url = "http://203.0.113.1/api/SuggestedAppApi/GetAdRecommend";
        return at(url);
    }


    //取下线数据包
    public static String getOfflineDataUrl(String updateTime){
        // The time string is appended as the last path segment exactly as given, with no
        // formatting or encoding here. getSceneUrl, getTouristRouteUrl, getVoiceListUrl and
        // getUpdateDataUrl build their time segment the same way.
        String url = "http://203.0.113.1/api/FileResourceApi/GetFileResource/"+updateTime;
        return at(url);
    }

    //上传数据包
    public static String getDataCollectUrl(){
        String url = "http://203.0.113.1/api/DataCollectionApi/DataPackCollection";
        return at(url);
    }

    //同步更新的数据
    public static String getUpdateDataUrl(String lastUpdateTime){
        String url = "http://203.0.113.1/api/DataSyncApi/GetSyncData/"+lastUpdateTime;
        return at(url);
    }

    /**
     * @return 返回一份整个加鱼天气JSON串
     */
    public static String getJiaYuWeatherUrl(){
        // Points at a public weather service rather than the app server, yet still goes through
        // at, so a set sServer replaces this host too.
        String url = "http://www.weather.com.cn/data/cityinfo/101200703.html";
        return at(url);
    }


    public static  String getRedPacket(){
        String url = "http://203.0.113.1/api/QRPocketApi/GetUUID";
        return at(url);
    }


    public  static  String getVerifyResult(){
        String url = "http://203.0.113.1/api/QRPocketApi/GetPocket";
        return at(url);
    }

}
