package com.sybenix.sms_scheduler.utils;

import java.util.HashMap;

/**
 * Converts repeat settings maps to and from the string form stored in repeat_string.
 */
public class JsonHelper
{
	com.google.a.r builder = new com.google.a.r();
	com.google.a.k gson = builder.a();

	public JsonHelper()
	{

	}

	public String toJson(HashMap<String, Object> map)
	{
		return gson.a(map);
	}

	public HashMap<String, Object> fromJson(String jsonStr)
	{
		HashMap<String, Object> map = new HashMap<>();
		return (HashMap<String, Object>) gson.a(jsonStr, map.getClass());
	}
}
