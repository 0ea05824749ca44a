/*
 * Collects a service, an action and free request items, and serializes them together as one flat
 * JSON object through SJsdlTextConvertUtility.
 */
package lanvivan.sn2.sdl.com.gum.data;

import java.util.HashMap;
import java.util.Map;

import lanvivan.sn2.sdl.com.gum.util.SJsdlTextConvertUtility;

/**
 * GUMへのリクエストを抽象化する
 * 
 */
public class SJsdlGUMRequestData {
	/**
	 * サービス名
	 */
	private String service = "";

	/**
	 * サービスに対するアクション
	 */
	private String action = "";
	/**
	 * リクエストマップ
	 */
	private Map<String, Object> requestMap = new HashMap<String, Object>();

	/**
	 * JSON形式テキストを生成する。
	 * サービス、アクション、リクエストマップの各項目を同じ階層に並べる。
	 * 例: {"service":"Auth","action":"login","userId":"...","password":"..."}
	 * @return JSONテキスト
	 */
	public String getJSONData() {
		// Copying keeps service and action out of requestMap, so getJSONData can be called
		// repeatedly without changing the request.
		Map<String, Object> jsonMap = new HashMap<String, Object>(requestMap);
		// Because they are put after the copy, service and action replace any request items with
		// the same keys.
		jsonMap.put("service", service);
		jsonMap.put("action", action);
		//メインのマップからJSON文字列に変換
		return SJsdlTextConvertUtility.convObject2JSON(jsonMap);
	}

	/**
	 * @param service セットする service
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * @param action セットする action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return requestMap
	 */
	public Map<String, Object> getRequestMap() {
		return requestMap;
	}
}
