/*
 * Names every database table and column the app uses, as string constants grouped per table with
 * the table name first. Rows link across tables by ID columns. Spots link to areas, voices and
 * images to their POI, and rooms to hotels. Foods, goods and recreation link to shops, line items
 * to lines, line POIs to items, and pick items to pick info. Many tables reuse the same column
 * strings, such as id, rank and detail_message, so a join must qualify them with the table name.
 * The fields are public static but not final, so any code can reassign them at runtime.
 */
package com.galnovik.wireless.jiayu.db;

public class DBConst {

	public static String TABLE_VERSION = "version";
	public static String COLUMN_VERSION_ID = "version_id";

	/**
	 * Each row describes one downloadable offline package; the state column below tracks its
	 * download and unzip progress.
	 */
	public static String TABLE_OFFLINE_DATA = "offline_data";// 离线数据描述表，代表了一个离线压缩包
	public static String COLUMN_DATA_ID = "data_id";// 离线数据包ID
	public static String COLUMN_DATA_NAME = "data_name";// 离线数据包名称
	public static String COLUMN_DATA_ADDRESS = "data_address";// 远程到本地的地址
	public static String COLUMN_DATA_SIZE = "data_size";// 离线数据包大小
	/**
	 * The offline, area and spot enable flags all use the string is_enable, with the same 0 or 1
	 * meaning.
	 */
	public static String COLUMN_IS_ENABLE = "is_enable";// 是否可用（0不可用、1可用）
	/**
	 * Holds one of the DownloadStatus STATE_ values, from STATE_UNDOWN (0) through STATE_OVER
	 * (11).
	 */
	public static String COLUMN_DATA_LOAD_STATE = "data_load_state";// 离线数据包加载状态
	public static String COLUMN_DATA_CREATE_TIME = "data_create_time";// 离线数据包创建时间

	/**
	 * Areas refer to the district and city tables through district_id and city_id.
	 */
	public static String TABLE_SCENE_AREA = "scene_area";// 景区表
	public static String COLUMN_AREA_ID = "id";// 景区ID
	/**
	 * COLUMN_AREA_IMAGE_IDS and COLUMN_SPOT_IMAGE_IDS hold the same string, as do both update_time
	 * columns.
	 */
	public static String COLUMN_AREA_IMAGE_IDS = "image_ids";// 图片ID列表（能够去image表里查询到详细的图片地址）
	public static String COLUMN_AREA_IS_ENABLE = "is_enable";// 0 不可用、1可用
	public static String COLUMN_AREA_UPDATE_TIME = "update_time";// 更新时间
	public static String COLUMN_AREA_DETAIL_MESSAGE = "detail_message";// 详细描述
	public static String COLUMN_AREA_DISTRICT_ID = "district_id";// 区域ID
	public static String COLUMN_AREA_STAR = "star";// 星级
	public static String COLUMN_AREA_RANK = "rank";// 推荐级别
	public static String COLUMN_AREA_CITY_ID = "city_id";// 城市id

	/**
	 * Spots belong to an area through scene_area_id, which points at the scene_area id column.
	 */
	public static String TABLE_SCENE_SPOT = "scene_spot";// 景点表
	public static String COLUMN_SPOT_ID = "id";// 景点ID
	public static String COLUMN_SPOT_IMAGE_IDS = "image_ids";// 图片ID列表（能够去image表里查询到详细的图片地址）
	/**
	 * voice_ids lists rows of the voice table, whose spot_id points back at this spot.
	 */
	public static String COLUMN_SPOT_VOICE_IDS = "voice_ids";// 该poi相关的语音ID列表
	public static String COLUMN_SPOT_IS_ENABLE = "is_enable";// 0 不可用、1可用
	public static String COLUMN_SPOT_UPDATE_TIME = "update_time";// 更新时间
	public static String COLUMN_SPOT_DETAIL_MESSAGE = "detail_message";// 详细描述
	public static String COLUMN_SPOT_AREA_ID = "scene_area_id";// 景区id
	public static String COLUMN_SPOT_COLLECTION_TYPE_ID = "collection_type_id";// 收藏类型
	public static String COLUMN_SPOT_COLLECTION_COUNT = "collection_count";// 收藏数目
	public static String COLUMN_SPOT_RANK = "rank";// 推荐级别
	/**
	 * The string is spelled is_vallage_tour, and goods and shops use the same column name.
	 */
	public static String COLUMN_SPOT_IS_VALLAGE_TOUR = "is_vallage_tour";// 是否在古村信息建议表中存在

	public static String TABLE_VOICE = "voice";//语音
	/**
	 * Voice rows point to their spot through spot_id.
	 */
	public static String COLUMN_VOICE_ID = "id";// 语音ID
	public static String COLUMN_VOICE_SPOT_ID = "spot_id";// 所属景点ID
	public static String COLUMN_VOICE_UPDATE_TIME = "update_time";// 更新时间
	public static String COLUMN_VOICE_DETAIL_MESSAGE = "detail_message"; // 详情描述


	/**
	 * Images link to their owner through poi_id, the row that lists them in its image_ids.
	 */
	public static String TABLE_IMAGE = "image";// 图片表
	public static String COLUMN_IMAGE_ID = "id";// 图片ID
	public static String COLUMN_IMAGE_POI_ID = "poi_id";// 所属POI ID
	public static String COLUMN_IMAGE_NAME = "name";// 图片名称
	public static String COLUMN_IMAGE_URL = "url";// 图片地址
	public static String COLUMN_IMAGE_RANK = "rank";// 图片推荐级别
	public static String COLUMN_IMAGE_NEW_ID = "new_id";//  最新版本id
	public static String COLUMN_IMAGE_THUMB_URL = "thumb_url";// 缩略图地址
	public static String COLUMN_IMAGE_WIDTH = "width";// 图片宽度
	/**
	 * The column string is heigh, so queries must use that exact spelling.
	 */
	public static String COLUMN_IMAGE_HEIGH = "heigh";// 图片高度

	/**
	 * voice_id links each map point to a row of the voice table.
	 */
	public static String TABLE_BROADCAST_SPOT = "broadcast_spot";// 景点语音的地图数据
	public static String COLUMN_BROADCAST_ID = "id";// 景点ID
	public static String COLUMN_BROADCAST_DISTANCE = "distance";// 距离景点的距离
	public static String COLUMN_BROADCAST_COORDINATE = "coordinate";// 所在点的电子地图坐标
	public static String COLUMN_BROADCAST_VOICE_ID = "voice_id";// 对应的景点的语音ID
	public static String COLUMN_BROADCAST_ANGLE = "angle";// 播放景点语音的方向角，即车辆处于该范围方向角的时候才播放该景点语音。若该方向角为空值则不限

	/**
	 * ContentValueClass fills operatorType, createTime, arg_1 and arg_4 of this table; arg_2 and
	 * arg_3 are defined but not set there.
	 */
	public static String TABLE_DATA_COLLECTION = "data_collection";// 数据收集表
	public static String COLUMN_OPERATORTYPE = "operatorType";// 操作类型
	public static String COLUMN_CREATETIME = "createTime";// 创建时间
	public static String COLUMN_ARG_1 = "arg_1";// 参数1
	public static String COLUMN_ARG_2 = "arg_2";// 参数2
	public static String COLUMN_ARG_3 = "arg_3";// 参数3
	public static String COLUMN_ARG_4 = "arg_4";// 参数4

	/**
	 * Referenced by city_id in area, district, hotel and shops.
	 */
	public static String TABLE_CITY = "city";// 城市表
	public static String COLUMN_CITY_ID = "id";// 城市ID
	public static String COLUMN_CITY_DETAIL_MESSAGE = "detail_message";// 详细描述

	/**
	 * Coupons attach to a POI through poi_id.
	 */
	public static String TABLE_COUPON = "coupon";// 优惠券信息表
	public static String COLUMN_COUPON_ID = "id";// 优惠券ID
	public static String COLUMN_COUPON_POI_ID = "poi_id";// poi ID
	public static String COLUMN_COUPON_NAME = "name";// 优惠券名称
	public static String COLUMN_COUPON_INTRO = "intro";// 介绍信息

	/**
	 * Districts belong to a city; area, hotel, shops and pick_info point at a district through
	 * district_id.
	 */
	public static String TABLE_DISTRICT = "district";// 地区
	public static String COLUMN_DISTRICT_ID = "id";// 地区ID
	public static String COLUMN_DISTRICT_CITY = "city_id";// 地区城市ID
	public static String COLUMN_DISTRICT_NAME = "name";// 地区名称
	public static String COLUMN_DISTRICT_RANK = "rank";// 地区排序方向

	/**
	 * Foods, goods and recreation each belong to a shop through shop_id, which matches the shops
	 * id column.
	 */
	public static String TABLE_FOODS = "foods";// 特色美食
	public static String COLUMN_FOODS_ID = "id";// 美食ID
	public static String COLUMN_FOODS_SHOP_ID = "shop_id";// 餐馆ID
	public static String COLUMN_FOODS_DETAIL_MESSAGE = "detail_message";// 美食描述
	public static String COLUMN_FOODS_RANK = "rank";// 推荐级别
	public static String COLUMN_FOODS_PRICE = "price";// 价格
	/**
	 * Stored as 0 or 1, the same convention as COLUMN_SHOPS_FAMOUS.
	 */
	public static String COLUMN_FOODS_FAMOUS = "famous";// 是否著名美食：0:否，1:是
	public static String COLUMN_FOODS_SEASON = "season";// 季节

	public static String TABLE_GOODS = "goods";// 特色商品
	public static String COLUMN_GOODS_ID = "id";// 商品ID
	public static String COLUMN_GOODS_SHOP_ID = "shop_id";// 商品所属商铺ID
	public static String COLUMN_GOODS_DETAIL_MESSAGE = "detail_message";// 商品详细描述
	public static String COLUMN_GOODS_RANK = "rank";// 商品推荐级别
	public static String COLUMN_GOODS_PRICE = "price";// 商品价格
	public static String COLUMN_GOODS_IS_VALLAGE_TOUR = "is_vallage_tour";// 是否在古村信息建议表中存在

	
	
	
	/**
	 * Has the foods columns except famous and season.
	 */
	public static String TABLE_RECREATION = "recreation";// 购物娱乐
	public static String COLUMN_RECREATION_ID = "id";// 娱乐ID
	public static String COLUMN_RECREATION_SHOP_ID = "shop_id";// 娱乐的商铺ID
	public static String COLUMN_RECREATION_DETAIL_MESSAGE = "detail_message";// 详细描述
	public static String COLUMN_RECREATION_RANK = "rank";// 推荐级别
	public static String COLUMN_RECREATION_PRICE = "price";// 价格
	
	/**
	 * low_price is the discounted price; per-room prices live in the room table, linked by
	 * hotel_id.
	 */
	public static String TABLE_HOTEL = "hotel";// 住宿信息
	public static String COLUMN_HOTEL_ID = "id";// 住宿信息ID
	public static String COLUMN_HOTEL_STAR = "star";// 星级
	public static String COLUMN_HOTEL_RANK = "rank";// 推荐级别
	public static String COLUMN_HOTEL_DETAIL_MESSAGE = "detail_message";// 详细描述
	public static String COLUMN_HOTEL_CITY_ID = "city_id";// 城市ID
	public static String COLUMN_HOTEL_DISTRICT_ID = "district_id";// 区域ID
	public static String COLUMN_HOTEL_LOW_PRICE = "low_price";// 酒店打折之后的低价

	public static String TABLE_ROOM = "room";// 房间列表
	public static String COLUMN_ROOM_ID = "id";// 房间ID
	public static String COLUMN_ROOM_HOTEL_ID = "hotel_id";// 房间所属酒店ID
	public static String COLUMN_ROOM_PRICE = "price";// 房间价格
	public static String COLUMN_ROOM_RANK = "rank";// 房间推荐级别
	public static String COLUMN_ROOM_DETAIL_MESSAGE = "detail_message";// 房间描述

	/**
	 * A join table: one POI may have several rows here, one per type_id from the type table.
	 */
	public static String TABLE_POI_TYPE = "poi_type";// POI的所属类型（可兼属，如：一花海，既属于景观景区，也属于摄影圣地）
	public static String COLUMN_POI_TYPE_POI_ID = "poi_id";// poi ID
	public static String COLUMN_POI_TYPE_TYPE_ID = "type_id";// type ID

	/**
	 * The shops type column and the type table share the string type, as does the village_tour
	 * type column.
	 */
	public static String TABLE_SHOPS = "shops";// 商铺信息表
	public static String COLUMN_SHOPS_ID = "id";// 商铺信息ID
	public static String COLUMN_SHOPS_NAME = "name";// 商铺名称
	public static String COLUMN_SHOPS_DISTRICT_ID = "district_id";// 区域ID
	public static String COLUMN_SHOPS_CITY_ID = "city_id";// 城市ID
	public static String COLUMN_SHOPS_DETAIL_MESSAGE = "detail_message";// 详细描述
	public static String COLUMN_SHOPS_RANK = "rank";// 推荐级别
	public static String COLUMN_SHOPS_FAMOUS = "famous";// 是否著名餐馆：0:否，1:是
	public static String COLUMN_SHOPS_IS_VALLAGE_TOUR = "is_vallage_tour";// 是否在古村信息建议表中存在
	public static String COLUMN_SHOPS_CONSUMPTION = "consumption";// 人均消费
	public static String COLUMN_SHOPS_TYPE = "type";// 类型

	/**
	 * Types form a tree through parent_id, which points at another row of this same table.
	 */
	public static String TABLE_TYPE = "type";// 类型
	public static String COLUMN_TYPE_ID = "id";// type ID
	public static String COLUMN_TYPE_NAME = "name";// type 名称
	public static String COLUMN_TYPE_RANK = "rank";// 推荐级别
	public static String COLUMN_TYPE_PARENT_ID = "parent_id";// 父级 ID

	/**
	 * Stores position as separate lat and lon columns, unlike broadcast_spot, which uses one
	 * coordinate column.
	 */
	public static String TABLE_VILLAGETOUR = "village_tour";// 行政村信息表
	public static String COLUMN_VILLAGETOUR_ID = "id";// 行政村ID
	public static String COLUMN_VILLAGETOUR_NAME = "name";// 行政村名字
	public static String COLUMN_VILLAGETOUR_INTRO = "intro";// 简介
	public static String COLUMN_VILLAGETOUR_ADDRESS = "address";// 地址
	public static String COLUMN_VILLAGETOUR_LAT = "lat";// 纬度
	public static String COLUMN_VILLAGETOUR_LON = "lon";// 经度
	public static String COLUMN_VILLAGETOUR_TEL = "tel";// 电话
	public static String COLUMN_VILLAGETOUR_TYPE = "type";// 类型

	/**
	 * Routes are three levels deep: a line has line_item rows by line_id, and each item has
	 * line_poi rows by line_item_id.
	 */
	public static String TABLE_LINE = "line";// 线路列表
	public static String COLUMN_LINE_ID = "id";// 线路ID
	public static String COLUMN_LINE_NAME = "name";// 线路名称
	public static String COLUMN_LINE_INTRO = "intro";// 线路介绍

	public static String TABLE_LINE_ITEM = "line_item";// 线路子项（描述同一个线路下的不同的天的POI资源）
	public static String COLUMN_LINE_ITEM_ID = "id";// 子项ID
	public static String COLUMN_LINE_ITEM_LINE_ID = "line_id";// 所属线路ID
	public static String COLUMN_LINE_ITEM_TIME_BUCKET = "time_bucket";// 时间段（描述该子项属于同一个line中的第几个子项）
	public static String COLUMN_LINE_ITEM_CONTENT = "content";// 内容描述
	public static String COLUMN_LINE_ITEM_RANK = "rank";// 排序级别（描述同一个线路下的不同的天的POI的游览先后顺序）

	public static String TABLE_LINE_POI = "line_poi";// 线路POI（用于描述每天的线路的每一个具体资源）
	public static String COLUMN_LINE_POI_ID = "id";// POI — ID
	public static String COLUMN_LINE_POI_LINE_ITEM_ID = "line_item_id";// 所属该POI的游览天数ID
	public static String COLUMN_LINE_POI_POI_ID = "poi_id";// POI 资源id
	/**
	 * Paired with poi_id, the stored table name selects which POI table the ID belongs to, so it
	 * must equal one of the TABLE_ strings here.
	 */
	public static String COLUMN_LINE_POI_TABLE_NAME = "table_name";// POI 对应的表名称
	public static String COLUMN_LINE_POI_NAME = "name";// POI 资源名称

	// 拾遗乡情
	// 主目录
	public static String TABLE_PICK_INFO = "pick_info"; // 拾遗信息表
	/**
	 * pick_info is the parent record; pick_item rows point back to it through pick_id.
	 */
	public static String COLUMN_PICK_INFO_ID = "id"; // 信息ID
	public static String COLUMN_PICK_INFO_DISTRICT_ID = "district_id"; // 地区ID
	public static String COLUMN_PICK_INFO_NAME = "name"; // 拾遗信息名称
	public static String COLUMN_PICK_INFO_ADDRESS = "address"; // 拾遗信息详细地址
	public static String COLUMN_PICK_INFO_TEL = "tel"; // 拾遗信息电话
	public static String COLUMN_PICK_INFO_TIME_REMARK = "time_remark"; // 时间备注
	public static String COLUMN_PICK_INFO_PRICE_RANGE = "price_range"; // 价格区间
	public static String COLUMN_PICK_INFO_DETAILS = "details"; // “详情”文字
	public static String COLUMN_PICK_INFO_TRAFFIC = "traffic"; // “交通”文字
	public static String COLUMN_PICK_INFO_LAT = "lat"; // 拾遗信息lat
	public static String COLUMN_PICK_INFO_LON = "lon"; // 拾遗信息lon

	// 目录子项
	public static String TABLE_PICK_ITEM = "pick_item";
	public static String COLUMN_PICK_ITEM_ID = "id"; // 拾遗信息子项ID
	/**
	 * Matches COLUMN_PICK_INFO_ID of the parent row.
	 */
	public static String COLUMN_PICK_ITEM_PICK_ID = "pick_id"; // 拾遗信息id
	public static String COLUMN_PICK_ITEM_NAME = "name"; // 拾遗信息项名称
	public static String COLUMN_PICK_ITEM_INTRO = "intro"; // 拾遗信息项介绍
	public static String COLUMN_PICK_ITEM_PRICE = "price"; // 拾遗信息项价格
	public static String COLUMN_PICK_ITEM_PICK_TIME = "pick_time"; // 拾遗信息项时间
}
