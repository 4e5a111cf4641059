/*
 * Wraps a server error response body as a runtime exception. The constructor parses the body once
 * into a PrirorexErrorResult, and the getters read from it.
 */
package com.veldafen.network.error;

import com.veldafen.prirorex.data.PrirorexErrorResult;

import okhttp3.ResponseBody;

import java.io.IOException;

import me.ralledor.fury.utils.JsonUtils;

public class ServerException extends RuntimeException {
    PrirorexErrorResult result;

    /**
     * A null body, or one whose read throws IOException, leaves result null, so every getter takes
     * its fallback branch.
     */
    public ServerException(ResponseBody response) {
        if (response != null) {
            try {
                result = JsonUtils.fromJson(response.string(), PrirorexErrorResult.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getErrorCode() {
        PrirorexErrorResult result = getResult();
        if (result != null) {
            return result.getError_code();
        } else {
            // The "-1" fallback matches none of the codes BaseSubscriber checks for, so such an
            // error ends in its generic path.
            return "-1";
        }
    }

    public String getErrorMessage() {
        PrirorexErrorResult result = getResult();
        if (result != null) {
            return result.getError();
        } else {
            return "";
        }
    }

    public PrirorexErrorResult getResult() {
        return result;
    }

    public String getUrl() {
        PrirorexErrorResult result = getResult();
        if (result != null) {
            return result.getUrl();
        } else {
            return "";
        }
    }
}
