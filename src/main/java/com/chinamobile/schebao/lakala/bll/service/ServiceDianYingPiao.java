/*
 * Wraps the remote service's movie-ticket endpoints. Each public method appends an endpoint name
 * to Parameters.serviceURL, packs its arguments as name–value pairs and passes them to the
 * inherited getRequest or postRequest, returning that call's ResultForService. The lookup methods
 * (cities, districts, films, cinemas, showtimes, temporary order) build a plain ArrayList. Login,
 * order creation, cancellation and ticket listing first call UserTokenHavingIsValid and start from
 * createNameValuePair(true). The shorter overloads of getFilms and getCinemas delegate to the full
 * versions, passing empty strings for the omitted fields. One shared instance is created lazily by
 * getInstance.
 */
package com.chinamobile.schebao.lakala.bll.service;

import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.datadefine.BaseException;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 电影票业务
 * 
 */
public class ServiceDianYingPiao extends BaseServiceManager {
	/**
	 * Holds the single shared instance; it is assigned only inside the synchronized getInstance.
	 */
	private static ServiceDianYingPiao instance = null;

	private ServiceDianYingPiao() {
	}

	/**
	 * Synchronized so that two threads making the first call together cannot each build an
	 * instance. generateVercode runs only on the call that creates the instance, and its
	 * NoSuchAlgorithmException reaches the caller.
	 */
	public synchronized static ServiceDianYingPiao getInstance() throws NoSuchAlgorithmException {
		if (instance == null) {
			instance = new ServiceDianYingPiao();
			instance.generateVercode();
		}
		return instance;
	}

	/**
	 * 根据城市名称获取cityId
	 * 
	 * @param cityName 城市名称
	 */
	public ResultForService getFilmCitys(String cityName) throws ParseException, IOException, BaseException, JSONException {
		// $ is replaced by whatever getRequest returns, and that value is what the caller gets.
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		// No separator is inserted here, so Parameters.serviceURL must already end where the
		// endpoint name starts.
		url.append(Parameters.serviceURL);
		url.append("getFilmCitys.json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The request carries only this one pair, with cityName exactly as passed.
		nameValuePairs.add(new BasicNameValuePair("cityName", cityName));
		// The result comes entirely from the inherited getRequest, and any exception it raises
		// goes straight to the caller.
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 根据城市ID获取区域信息
	 * 
	 * @param cityId 城市ID
	 */
	public ResultForService getDistrictByCityId(String cityId) throws ParseException, IOException, BaseException, JSONException {
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getDistrictByCityId.json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cityId", cityId));
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 获取电影列表（按城市或影院查询）
	 * 
	 * @param cityId 城市id
	 * @param cinemaId 影院id
	 * @param pageNo 当前页数
	 * @param pageSize 每页条目数
	 */
	public ResultForService getFilms(String cityId, String cinemaId, String pageNo, String pageSize) throws ParseException, IOException,
			BaseException, JSONException {
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getFilms.json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// All four pairs are added even when a value is empty. The shorter overloads rely on this
		// to express "no filter" and "no paging" while still sending every key.
		nameValuePairs.add(new BasicNameValuePair("cityId", cityId));
		nameValuePairs.add(new BasicNameValuePair("cinemaId", cinemaId));
		nameValuePairs.add(new BasicNameValuePair("pageNo", pageNo));
		nameValuePairs.add(new BasicNameValuePair("pageSize", pageSize));
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 获取电影列表（按城市或影院查询），不分页
	 * 
	 * @param cityId 城市id
	 * @param cinemaId 影院id
	 */
	public ResultForService getFilms(String cityId, String cinemaId) throws ParseException, IOException, BaseException, JSONException {
		// Passes "" for pageNo and pageSize, so the full version still sends both keys with empty
		// values.
		ResultForService $ = getFilms(cityId, cinemaId, "", "");
		return $;
	}

	/**
	 * 按城市获取电影列表
	 * 
	 * @param cityId 城市id
	 */
	public ResultForService getFilmsByCityId(String cityId) throws ParseException, IOException, BaseException, JSONException {
		// An empty cinemaId narrows the query to the city alone. For example,
		// getFilmsByCityId("10") sends cityId=10, cinemaId="", pageNo="" and pageSize="".
		ResultForService $ = getFilms(cityId, "");
		return $;
	}

	/**
	 * 按影院获取电影列表
	 * 
	 * @param cinemaId 影院id
	 */
	public ResultForService getFilmsByCinemaId(String cinemaId) throws ParseException, IOException, BaseException, JSONException {
		// Mirrors getFilmsByCityId: cityId is sent empty and only cinemaId carries a value.
		ResultForService $ = getFilms("", cinemaId);
		return $;
	}

	/**
	 * 获取影片信息
	 * 
	 * @param filmId 影片id
	 */
	public ResultForService getFilmInfo(String filmId) throws ParseException, IOException, BaseException, JSONException {
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getFilmInfo.json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("filmId", filmId));
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 获取影院列表
	 * 
	 * @param cityId 城市id
	 * @param filmId 影片id
	 * @param districtId 区域id（按区域筛选）
	 * @param centx 东坐标（按位置查询）
	 * @param centy 北坐标（按位置查询）
	 * @param pageNo 当前页数
	 * @param pageSize 每页条目数
	 */
	public ResultForService getCinemas(String cityId, String filmId, String districtId, String centx, String centy, String pageNo, String pageSize)
			throws ParseException, IOException, BaseException, JSONException {
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getCinemas.json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The seven pairs are always sent in this order. The overload without coordinates fills
		// centx and centy with "" rather than leaving them out.
		nameValuePairs.add(new BasicNameValuePair("cityId", cityId));
		nameValuePairs.add(new BasicNameValuePair("filmId", filmId));
		nameValuePairs.add(new BasicNameValuePair("districtId", districtId));
		nameValuePairs.add(new BasicNameValuePair("centx", centx));
		nameValuePairs.add(new BasicNameValuePair("centy", centy));
		nameValuePairs.add(new BasicNameValuePair("pageNo", pageNo));
		nameValuePairs.add(new BasicNameValuePair("pageSize", pageSize));
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 获取影院列表（不按位置查询）
	 * 
	 * @param cityId 城市id
	 * @param filmId 影片id
	 * @param districtId 区域id（按区域筛选）
	 * @param pageNo 当前页数
	 * @param pageSize 每页条目数
	 */
	public ResultForService getCinemas(String cityId, String filmId, String districtId, String pageNo, String pageSize) throws ParseException,
			IOException, BaseException, JSONException {
		// Blanks centx and centy so the query ignores position but keeps the district and paging
		// values.
		ResultForService $ = getCinemas(cityId, filmId, districtId, "", "", pageNo, pageSize);
		return $;
	}

	/**
	 * 获取影院信息
	 * 
	 * @param cinemaId 影院id
	 */
	public ResultForService getCinemaInfo(String cinemaId) throws ParseException, IOException, BaseException, JSONException {
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getCinemaInfo.json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cinemaId", cinemaId));
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 获取影片场次
	 * 
	 * @param filmId 影片Id
	 * @param cinemaId 影院id
	 * @param showDate 播放时间
	 * @param pageNo 当前页数
	 * @param pageSize 每页条目数
	 */
	public ResultForService getFilmShowTime(String filmId, String cinemaId, String showDate, String pageNo, String pageSize) throws ParseException,
			IOException, BaseException, JSONException {
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getFilmShowTime.json");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Film, cinema and date are sent together with the paging pair, and any of them may be
		// passed as "".
		nameValuePairs.add(new BasicNameValuePair("filmId", filmId));
		nameValuePairs.add(new BasicNameValuePair("cinemaId", cinemaId));
		nameValuePairs.add(new BasicNameValuePair("showDate", showDate));
		nameValuePairs.add(new BasicNameValuePair("pageNo", pageNo));
		nameValuePairs.add(new BasicNameValuePair("pageSize", pageSize));
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 用户登录
	 * 
	 * @param mobileNo 手机号
	 * @param channel 渠道号
	 * @param param 参数
	 */
	public ResultForService interfaceLogin(String mobileNo, String channel, String param) throws ParseException, IOException, BaseException,
			JSONException {
		// The token check runs before the request is assembled. The same pattern appears in
		// createOrder, cancelBookSeats and getMyFilmTickets.
		UserTokenHavingIsValid();
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("interfaceLogin.json");

		// The list starts from createNameValuePair(true), so whatever pairs it supplies come
		// before mobileNo, channel and param. This request goes by POST, unlike the lookups above.
		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add(new BasicNameValuePair("mobileNo", mobileNo));
		nameValuePairs.add(new BasicNameValuePair("channel", channel));
		nameValuePairs.add(new BasicNameValuePair("param", param));
		$ = postRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 查询临时订单
	 * 
	 * @param mobileNo 手机号
	 * @param channel 渠道号
	 * @param orderId 订单号
	 */
	public ResultForService getTempOrder(String mobileNo, String channel, String orderId) throws ParseException, IOException, BaseException,
			JSONException {
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getTempOrder.json");

		// Unlike createOrder, this query skips the token check and starts from an empty list.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("mobileNo", mobileNo));
		nameValuePairs.add(new BasicNameValuePair("channel", channel));
		nameValuePairs.add(new BasicNameValuePair("orderId", orderId));
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 创建订单
	 * 
	 * @param mobileNo 手机号
	 * @param orderInfo 订单信息
	 */
	public ResultForService createOrder(String mobileNo, String orderInfo) throws ParseException, IOException, BaseException, JSONException {
		UserTokenHavingIsValid();
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		// The endpoint name differs from the method name: orders are created through
		// bookTicketInfo.json.
		url.append("bookTicketInfo.json");

		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add(new BasicNameValuePair("mobileNo", mobileNo));
		nameValuePairs.add(new BasicNameValuePair("orderInfo", orderInfo));
		$ = postRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 取消订单
	 * 
	 * @param channelId 渠道号
	 * @param snid 订单号
	 */
	public ResultForService cancelBookSeats(String channelId, String snid) throws ParseException, IOException, BaseException, JSONException {
		UserTokenHavingIsValid();
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("cancelBookSeats.json");

		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		// The channelId argument is sent under the key "channel", the same key that interfaceLogin
		// and getTempOrder use.
		nameValuePairs.add((new BasicNameValuePair("channel", channelId)));
		nameValuePairs.add(new BasicNameValuePair("snid", snid));
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}

	/**
	 * 我的电影票
	 * 
	 * @param mobileNo 手机号
	 */
	public ResultForService getMyFilmTickets(String mobileNo) throws ParseException, IOException, BaseException, JSONException {
		UserTokenHavingIsValid();
		ResultForService $ = new ResultForService();

		StringBuffer url = new StringBuffer();
		url.append(Parameters.serviceURL);
		url.append("getMyFilmTickets.json");

		List<NameValuePair> nameValuePairs = createNameValuePair(true);
		nameValuePairs.add(new BasicNameValuePair("mobileNo", mobileNo));
		// The token-prefixed pairs plus mobileNo are sent by GET, not POST.
		$ = getRequest(url.toString(), nameValuePairs);
		return $;
	}
}
