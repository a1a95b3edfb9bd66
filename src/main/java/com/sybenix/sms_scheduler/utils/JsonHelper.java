/*
 * Wraps one Gson instance to turn a string-keyed map into JSON and back. Parsing yields a plain
 * HashMap whose untyped numbers come back as Double.
 */
package com.sybenix.sms_scheduler.utils;

import java.util.HashMap;

public class JsonHelper
{
	com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
	com.google.gson.Gson gson = builder.create();

	public JsonHelper()
	{

	}

	public String toJson(HashMap<String, Object> map)
	{
		return gson.toJson(map);
	}

	public HashMap<String, Object> fromJson(String jsonStr)
	{
		HashMap<String, Object> map = new HashMap<>();
		return (HashMap<String, Object>) gson.fromJson(jsonStr, map.getClass());
	}
}
