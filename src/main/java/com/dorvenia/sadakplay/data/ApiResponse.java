package com.dorvenia.sadakplay.data;

import java.util.Map;

/**
 * Reply of a cloud function that pages results: totalCount and the page's objects in data.
 */
public class ApiResponse {
    public int totalCount;
    public Object data;

    /**
     * Missing keys keep 0 / null. totalCount may arrive as any Number.
     */
    public static ApiResponse fromMap(Map<String, Object> response) {
        ApiResponse apiResponse = new ApiResponse();
        if (response.get("totalCount") != null) {
            apiResponse.totalCount = ((Number) response.get("totalCount")).intValue();
        }
        apiResponse.data = response.get("data");
        return apiResponse;
    }
}
