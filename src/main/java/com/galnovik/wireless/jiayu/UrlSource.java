package com.galnovik.wireless.jiayu;

public class UrlSource {

    public  static  String getUpdateVersionUrl(){
        String url = "http://203.0.113.1/api/VersionInfoApi/GetNewestVersion";
        return  url;
    }

    public static String getTeams(int mapId, String keywords, int startIndex, int endIndex) {
        String url = "http://app.example/Treasure/GetTeams?mapID="
                + mapId + "&keywords=" + keywords + "&startIndex="
                + startIndex + "&endIndex=" + endIndex;
        return url;
    }

    public static String getPictorialUrls() {
        String url = "http://app.example/Treasure/GetTeams?mapID=10";
        return url;
    }

    public static String getRegisterUrl() {
        String url = "http://203.0.113.1/api/UserApi/Register";
        return url;
    }

    public static String getEditUserInfo() {
        String url = "http://203.0.113.1/User/EditUserInfo";
        return url;
    }

    public static String getFeedBack(){
        String url = "http://203.0.113.1/api/DataCollectionApi/Feedback";
        return  url;
    }

    public static String getLoginUrl() {
        String url = "http://203.0.113.1/api/UserApi/Login/" ;
        return url;
    }

    public static String getForeignLogin() {
        String url = "http://203.0.113.1//api/UserApi/ForeignLogin";
        return url;
    }

    //添加话题
    public static String postTopicUrl() {
        String url = "http://203.0.113.1/Topic/AddTopic";
        return url;
    }

    //添加对错的话题
    public static String postAgreeDisagreeTopicUrl() {
        String url = "http://203.0.113.1/api/AgreeDisagreeApi/AddAdvice";
        return url;
    }


    //分页查询话题评论
    public static String getTopicCommentsUrl(String topicID, int pageSize, int pageIndex) {
        String url = "http://203.0.113.1/api/TopicApi/GetComments/"+  topicID +"/Size"+ pageSize + "/Page" + pageIndex;
        return url;
    }

    //分页获取评论（与话题评论同一地址）
    public static String getListByPage(String poiId, int pageSize, int pageIndex) {
        return getTopicCommentsUrl(poiId, pageSize, pageIndex);
    }

    //添加景区评论
    public static String addConsumeComment() {
        String url = "http://203.0.113.1/api/ConsumeCommentApi/AddConsumeComment";
        return url;
    }

    //添加话题评论
    public static String postAddTopicCommentUrl() {
        String url = "http://203.0.113.1/api/TopicApi/AddComment";
        return url;
    }

    //获取景点列表
    public static String getSceneUrl(String time) {
        String url = "http://203.0.113.1/api/ScenicApi/GetAll/" + time;
        return url;
    }

    //获取旅游線路
    public static String getTouristRouteUrl(String updateTime) {
        String url = "http://203.0.113.1/api/LineApi/GetAll/" + updateTime;
        return url;
    }

    //话题列表
    public static String getTopicListUrl(int type, int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/TopicApi/GetTopicsByType/Type"+type+"/Size"+pageSize+"/Page"+pageIndex;
        return url;
    }

    public static  String getTopicNumUrl(String time){
        String url = "http://203.0.113.1/api/TopicApi/GetHotTotal/"+time;
        return url;
    }

    //获取个人话题
    public static  String getUserTopicByPage( String userID, int type, int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/TopicApi/GetUserTopicBypage/"+userID+"/Type"+type + "/Size"+pageSize+"/Page"+pageIndex  ;
        return url;
    }

    //获取我的话题
    public static  String getMyTopicByPage(String userID, int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/TopicApi/GetMyTopicByPage/"+userID+"/Size"+pageSize+"/Page"+pageIndex;
        return url;
    }

    //获取我评论过的话题
    public static  String getMyCommentTopic(String userID, int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/TopicApi/GetMyCommentTopic/"+userID+"/Size"+pageSize+"/Page"+pageIndex;
        return url;
    }

    //删除话题
    public static String DisableTopicUrl(){
        String url = "http://203.0.113.1/api/TopicApi/DisableTopic";
        return  url;
    }


    //根據时间获取自动广播列表
    public  static String getVoiceListUrl(String time){
        String url = "http://203.0.113.1/api/VoiceApi/GetList/" +time;
        return url;
    }

    //获取手机地图最新版本的信息
    public static String getUpdateHandMapUrl(){
        String url = "http://203.0.113.1/api/UfaceVersionApi/GetNewestVersion";
        return  url;
    }

    public static  String getDeleteCommentUrl(){
        String url = "http://203.0.113.1/api/TopicApi/DeleteComment";
        return url;
    }

    public  static  String getSceneCommentList(String sceneId,int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/ConsumeCommentApi/GetListByPage/"+ sceneId + "/Size"+pageSize + "/Page"+ pageIndex;
        return url;
    }

    public static String  getCommentSceneUrl(){
        String url = "http://203.0.113.1/api/ConsumeCommentApi/AddConsumeComment";
        return  url;
    }

    public static String getDataCountUrl(String sceneId){
        String url = "http://203.0.113.1/api/ScenicApi/GetScenicDataCount/"+ sceneId;
        return url;
    }

    //获取推荐app列表
    public static String getSuggestedListAppUrl(int pageSize, int pageIndex){
        String url = "http://203.0.113.1/api/SuggestedAppApi/GetIconRecommend/Size"+pageSize+"/Page"+pageIndex;
        return  url;
    }
    //获取广告位app
    public static String getSuggestedAppUrl(){
        String url = "http://203.0.113.1/api/SuggestedAppApi/GetAdRecommend";
        return  url;
    }


    //取下线数据包
    public static String getOfflineDataUrl(String updateTime){
        String url = "http://203.0.113.1/api/FileResourceApi/GetFileResource/"+updateTime;
        return url;
    }

    //上传数据包
    public static String getDataCollectUrl(){
        String url = "http://203.0.113.1/api/DataCollectionApi/DataPackCollection";
        return  url;
    }

    //同步更新的数据
    public static String getUpdateDataUrl(String lastUpdateTime){
        String url = "http://203.0.113.1/api/DataSyncApi/GetSyncData/"+lastUpdateTime;
        return  url;
    }

    /**
     * @return 返回一份整个加鱼天气JSON串
     */
    public static String getJiaYuWeatherUrl(){
        String url = "http://www.weather.com.cn/data/cityinfo/101200703.html";
        return  url;
    }


    public static  String getRedPacket(){
        String url = "http://203.0.113.1/api/QRPocketApi/GetUUID";
        return url;
    }


    public  static  String getVerifyResult(){
        String url = "http://203.0.113.1/api/QRPocketApi/GetPocket";
        return  url;
    }

}
