/*
 * Contract turning either a typed list or a JSON object into a ParseResult.
 */
package app.job;

import app.result.ParseResult;
import java.util.List;
import org.json.JSONObject;

public interface ItemParser<T> {
    ParseResult parseList(List<T> list);

    ParseResult parseJson(JSONObject jObject);
}
