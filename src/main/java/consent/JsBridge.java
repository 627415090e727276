/*
 * Contract for handling a message of a given type with a JSON payload, on an executor the
 * implementer supplies.
 */
package consent;

import java.util.concurrent.Executor;

import org.json.JSONObject;

public interface JsBridge {
    Executor getExecutor();

    boolean handleMessage(String type, JSONObject obj);
}
