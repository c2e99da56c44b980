/*
 * Turns a JSON string into a BaseModel subclass with Gson. The shared default instance is used
 * unless a non-empty map of per-class deserializers is given, in which case a new Gson is built
 * with them for that call only. The shorter forms pass null adapters.
 */
package com.renvinor.magazine.cover.creator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;

public class Img_loader {
	private static Gson sGson = new Gson();

	public static BaseModel parse(String json, BaseModel model) throws JSONException, JsonParseException {
		// model supplies only its runtime class; its field values are not used.
		return parse(json, model.getClass(), null);
	}

	public static BaseModel parse(String json, Type clazz, Map<Class<?>, JsonDeserializer<?>> adapters) throws JSONException, JsonParseException {
		Gson gson = sGson;
		if (adapters != null && adapters.size() != 0) {
			GsonBuilder b = new GsonBuilder();
			for (Map.Entry<Class<?>, JsonDeserializer<?>> entry : adapters.entrySet()) {
				b.registerTypeAdapter(entry.getKey(), entry.getValue());
			}
			gson = b.create();
		}
		BaseModel m = (BaseModel) gson.fromJson(json, clazz);
		return m;
	}

	public static BaseModel parse(String json, Type clazz) throws JSONException, JsonParseException {
		return parse(json, clazz, null);
	}
}
