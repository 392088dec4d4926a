/*
 * Turns any object into JSON text through one static Jackson ObjectMapper, which is thread-safe
 * once configured.
 */
package kd.scm.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 工具
 */
public class JacksonJsonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toJSON(Object object) throws JsonProcessingException {
		return MAPPER.writeValueAsString(object);
	}
}
