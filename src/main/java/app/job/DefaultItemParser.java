/*
 * ItemParser for EventRecord items whose list and JSON parse methods both return null without
 * reading their input.
 */
package app.job;

import app.event.EventRecord;
import app.result.ParseResult;
import java.util.List;
import org.json.JSONObject;

public class DefaultItemParser implements ItemParser<EventRecord> {
    @Override
    public ParseResult parseList(List<EventRecord> eventRecords) {
        return null;
    }

    @Override
    public ParseResult parseJson(JSONObject jObject) {
        return null;
    }
}
