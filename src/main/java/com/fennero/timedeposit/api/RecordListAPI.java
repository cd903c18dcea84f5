/*
 * Loads the attendance record list into Record entries from the part of the reply that getResult
 * returns.
 */
package com.fennero.timedeposit.api;

import com.alibaba.fastjson.JSON;
import com.fennero.timedeposit.base.BaseAPI;
import com.fennero.timedeposit.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战记录
 */

public class RecordListAPI extends BaseAPI {

    public List<Record> list = new ArrayList<>();

    @Override
    protected void parseOutput(String output) throws Exception {
        // Cleared before adding, so the list shows only the latest reply. If parsing throws, the
        // list stays empty.
        list.clear();
        list.addAll(JSON.parseArray(getResult(output), Record.class));
    }

    @Override
    protected String getUrl() {
        return "/api/punchCardRecord/getAttendanceRecordList";
    }
}
