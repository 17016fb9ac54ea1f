/*
 * Stores analytics events as EventBean rows in a local SQLite database and reads them back for
 * upload. Every method goes through the single static db handle, which is built when the class
 * first loads and needs FyEventManager.getContext() to return an application, so
 * FyEventManager.init must run before any call here. Most methods take the class lock, catch their
 * own exceptions and report failure as false, null, zero or a partial list instead of throwing.
 * getEventDtoFromList turns all stored rows into EventDto objects plus an id list string that
 * deleteEventListLimit takes to remove exactly those rows. Two methods drop the event table and
 * retry once when SQLite reports a missing column.
 */
package com.tortemex.analytics;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.tortemex.analytics.bean.EventBean;
import com.tortemex.analytics.bean.EventDto;
import com.tortemex.analytics.db.FyFinalDb;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于FinalDB封装数据库
 *
 */
class FyDBHelper {

    /**
     * Built once during class initialization; if getContext() throws because no application is
     * set, class initialization fails and FyDBHelper stays unusable for the rest of the process.
     */
    private static final FyFinalDb db = FyFinalDb.create(FyEventManager.getContext(), "fyevent.db", false, 1, new FyFinalDb.DbUpdateListener() {
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The upgrade path drops every user table named in sqlite_master, skipping SQLite's
            // internal sqlite_sequence table, so stored events are discarded rather than migrated.
            Cursor c = null;
            if (!(db instanceof SQLiteDatabase)) {
                c = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
            } else {
                // SQLiteDatabase instances are queried through the instrumentation wrapper rather
                // than directly.
                c = SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
            }
            if (c != null) {
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    // Table names come from sqlite_master itself and are concatenated unquoted.
                    String drop_sql = "DROP TABLE " + name;
                    if (!(db instanceof SQLiteDatabase)) {
                        db.execSQL(drop_sql);
                    } else {
                        SQLiteInstrumentation.execSQL((SQLiteDatabase) db, drop_sql);
                    }
                }
            }
            // The cursor is closed only after every table has been dropped.
            if (null != c) {
                c.close();
            }
            FyLogger.logWrite("FyEvent-->", "onUpgrade ,delete DB_NAME success!-->");
        }
    });

    /**
     * Updates the row when one with the same id exists, otherwise inserts it. Returns true when
     * the lookup and the write finish without an exception. Because findData also returns null on
     * a lookup error, a failed lookup falls through to a plain save.
     */
    @Deprecated
    public synchronized static boolean addData(EventBean bean) {
        boolean isSaveError = false;
        try {
            EventBean h = findData(bean.getId() + "");
            if (h != null) {
                updateData(bean);
            } else {
                db.save(bean);
            }
            isSaveError = true;
        } catch (Exception e) {
            FyLogger.logWrite("FyEvent-->", "-addListCache" + e.toString());
        }
        return isSaveError;
    }

    /**
     * Inserts one event row and returns true on success.
     */
    public synchronized static boolean addEventData(EventBean eventBean) {
        boolean isSaveSuccess = false;
        try {
            db.save(eventBean);
            FyLogger.logWrite("FyEvent-->", "save to db success-->" + eventBean.toString());
            isSaveSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logError("FyEvent-->", "save to db failed-->" + e.getMessage());
            // A "no column named" message means the stored table does not match EventBean's
            // fields, so the table is dropped and the same bean is saved again.
            if (e.getMessage().contains("no column named")) {
                db.dropTable(EventBean.class);
                FyLogger.logWrite("FyEvent-->", "has no column named,so dropTable");
                db.save(eventBean);
                FyLogger.logWrite("FyEvent-->", "reload : save to db success-->");
            }
            // The result stays false even when the retried save succeeds, and an exception from
            // that retry is not caught in this method.
            isSaveSuccess = false;
        }
        return isSaveSuccess;
    }


    /**
     * Touches no data and always returns true.
     */
    @Deprecated
    public static boolean clearAllCache() {
        return true;
    }

    /**
     * Deletes one row by id; unlike most methods here it takes no class lock. Returns false on any
     * exception.
     */
    public static boolean deleteData(String idStr) {
        try {
            db.deleteById(EventBean.class, idStr);
            return true;
        } catch (Exception e) {// 异常处理
            FyLogger.logWrite("FyEvent-->", "-deletelistCache" + e.toString());
            return false;
        }
    }

    public synchronized static void deleteEventListByDate(String date) {
        try {
            // Removes every row whose it column is less than the given value, compared against a
            // quoted SQL string literal.
            db.deleteByWhere(EventBean.class, " it<" + sqlLiteral(date));
            FyLogger.logWrite("FyEvent-->", "deleteEventListByDate  success!-->" + date);
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "deleteEventListByDate  failed-->" + e.getMessage());
        }
    }


    public synchronized static void deleteEventListByLimit(int count, int max) {
        try {
            // count and max are passed to the database helper unchanged.
            db.deleteByLimit(EventBean.class, count, max);
            List<EventBean> resultList = null;

            FyLogger.logWrite("FyEvent-->", "deleteEventListByLimit  success!-->第" + count + "条到" + max + "之间" + "--resultList.size()--" + resultList.size());
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "deleteEventListByLimit  failed-->" + e.getMessage());
        }
    }

    public synchronized static void deleteEventListLimit(String ids) {
        try {
            // ids is concatenated raw, so it must already be a parenthesized list such as
            // "(3,5,9)", as built by getEventDtoFromList.
            db.deleteByWhere(EventBean.class, "id in " + ids);
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "deleteEventListByDate  failed-->" + e.getMessage());
        }
    }

    /**
     * Returns null both when no row has this id and when the lookup throws.
     */
    public synchronized static EventBean findData(String idStr) {
        EventBean obj = null;
        try {
            obj = db.findById(idStr, EventBean.class);
        } catch (Exception e) {// 异常处理
            FyLogger.logWrite("FyEvent-->", "-findRowInfoById" + e.toString());
        }
        return obj;
    }

    public synchronized static List<EventBean> getEventByEventID(String event_id) {
        List<EventBean> resultList = null;
        try {
            // event_id is quoted and escaped before being placed in the where clause.
            resultList = db.findAllByWhere(EventBean.class, " ev_id=" + sqlLiteral(event_id));
            FyLogger.logWrite("FyEvent-->", "getEventByEventID  success!-->" + event_id + "--resultList.size()--" + resultList.size());
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventByEventID  failed-->" + e.getMessage());
            // Same schema-mismatch recovery as addEventData: drop the table, then query once more.
            if (e.getMessage().contains("no column named")) {
                db.dropTable(EventBean.class);
                FyLogger.logWrite("FyEvent-->", "has no column named,so dropTable");
                try {
                    resultList = db.findAllByWhere(EventBean.class, " ev_id=" + sqlLiteral(event_id));
                    FyLogger.logWrite("FyEvent-->", "getEventByEventID  success!-->" + event_id + "--resultList.size()--" + resultList.size());
                } catch (Exception e1) {
                    e1.printStackTrace();
                    FyLogger.logWrite("FyEvent-->", "getEventByEventID  failed-->" + e.getMessage());
                }
            }
        }
        // null when both attempts fail; after a drop, the retried query reads a table that has no
        // old rows.
        return resultList;
    }


    /**
     * Reads every stored event and returns null when there are none or when any of them fails to
     * convert. Otherwise the map holds
     * "resultList", the converted EventDto list, and "ids", the matching id list for
     * deleteEventListLimit. Example: ids 3, 5, 9 give "(3,5,9)".
     */
    public synchronized static Map getEventDtoFromList() {
        String ids = "(";
        List<EventBean> resultList = getEventListNoLimit();
        Map map = new HashMap();
        if (resultList == null || resultList.size() == 0) {
            return null;
        }
        List<EventDto> listBean = new ArrayList<EventDto>();
        try {
            // Each row's id is appended with a trailing comma except the last, so ids 3, 5, 9
            // build "(3,5,9" before the closing parenthesis.
            for (int i = 0; i < resultList.size(); i++) {
                EventBean ebb = resultList.get(i);
                int id = ebb.getId();
                if (i != resultList.size() - 1) {
                    ids = ids + id + ",";
                } else {
                    ids = ids + id;
                }
                EventDto eb = new EventDto();
                //组装expMap
                Map<String, String> expMap = null;
                Map<String, String> mExposedMap = new HashMap<String, String>();
                String exp = ebb.getExp();
                // exp is parsed as untyped JSON into a HashMap, so numeric values arrive as Double
                // despite the declared String type; a null exp yields a null map.
                expMap = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(exp, mExposedMap.getClass());

                eb.setMt(ebb.getMt());
                eb.setV(ebb.getV());
                eb.setPk(ebb.getPk());
                eb.setSdk(ebb.getSdk());
                eb.setCid(ebb.getCid());
                eb.setImsi(ebb.getImsi());
                eb.setImei(ebb.getImei());
                eb.setMac(ebb.getMac());
                eb.setM(ebb.getM());
                eb.setR(ebb.getR());
                eb.setIt(ebb.getIt());
                // The regular expression matches a literal double quote, so a quoted network name
                // such as "HomeNet" is stored as HomeNet.
                eb.setSsid(ebb.getSsid().replaceAll("\\\"", ""));
                eb.setOs(ebb.getOs());
                eb.setUuid(ebb.getUuid());
                eb.setType(ebb.getType());
                eb.setAc(ebb.getAc());
                eb.setTc(ebb.getTc());
                eb.setUid(ebb.getUid());
                eb.setExpMap(expMap);
                listBean.add(eb);
            }
            // Reached only when every row converted; any exception above discards the whole batch.
            ids = ids + ")";
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventListByDate  failed-->" + e.getMessage());
            return null;
        }
        map.put("resultList", listBean);
        map.put("ids", ids);

        return map;
    }

    /**
     * Converts every row whose it value is less than date into an EventDto. Never returns null: on
     * failure it returns the DTOs built before the exception, or an empty list.
     */
    public synchronized static List<EventDto> getEventListByDate(String date) {
        List<EventBean> resultList = null;
        List<EventDto> listBean = new ArrayList<EventDto>();

        try {
            List<EventBean> olist = db.findAllByWhere(EventBean.class, " it<" + sqlLiteral(date));
            resultList = olist;
            for (EventBean ebb : olist) {
                EventDto eb = new EventDto();
                //组装expMap
                Map<String, String> expMap = null;
                Map<String, String> mExposedMap = new HashMap<String, String>();
                String exp = ebb.getExp();
                // Same untyped Gson parsing as in getEventDtoFromList.
                expMap = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(exp, mExposedMap.getClass());

                eb.setMt(ebb.getMt());
                eb.setV(ebb.getV());
                eb.setPk(ebb.getPk());
                eb.setSdk(ebb.getSdk());
                eb.setCid(ebb.getCid());
                eb.setImsi(ebb.getImsi());
                eb.setImei(ebb.getImei());
                eb.setMac(ebb.getMac());
                eb.setM(ebb.getM());
                eb.setR(ebb.getR());
                eb.setIt(ebb.getIt());
                eb.setSsid(ebb.getSsid().replaceAll("\\\"", ""));
                eb.setOs(ebb.getOs());
                eb.setUuid(ebb.getUuid());
                eb.setType(ebb.getType());
                eb.setAc(ebb.getAc());
                eb.setTc(ebb.getTc());
                eb.setUid(ebb.getUid());
                eb.setExpMap(expMap);
                listBean.add(eb);
            }
            FyLogger.logWrite("FyEvent-->", "getEventListByDate  success!-->" + date + "--resultList.size()--" + resultList.size());
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventListByDate  failed-->" + e.getMessage());
        }

        return listBean;
    }


    /**
     * Returns null when the query throws; count and max go straight to the database helper.
     */
    public synchronized static List<EventBean> getEventListByLimit(int count, int max) {
        List<EventBean> resultList = null;
        try {
            resultList = db.findAllByLimit(EventBean.class, count, max);
            FyLogger.logWrite("FyEvent-->", "getEventListByLimit  success!-->第" + count + "条到" + max + "之间" + "--resultList.size()--" + resultList.size());
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventListByLimit  failed-->" + e.getMessage());
        }
        return resultList;
    }


    public synchronized static List<EventBean> getEventListLimit() {
        List<EventBean> resultList = null;
        try {
            // The " 1=1" placeholder lets a limit clause ride on a where string, capping the
            // result at FyConstant.PUSH_CUT_NUMBER rows.
            resultList = db.findAllByWhere(EventBean.class, " 1=1" + " limit " + FyConstant.PUSH_CUT_NUMBER);
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventListByDate  failed-->" + e.getMessage());
        }
        return resultList;
    }


    /**
     * Reads all rows with no cap; null when the query throws.
     */
    public synchronized static List<EventBean> getEventListNoLimit() {
        List<EventBean> resultList = null;
        try {
            resultList = db.findAllByWhere(EventBean.class, " 1=1");
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventListByDate  failed-->" + e.getMessage());
        }
        return resultList;
    }


    /**
     * A failure also yields 0, so callers cannot tell an error from an empty table.
     */
    public synchronized static int getEventRowCount() {
        int count = 0;
        try {
            count = db.getRowCount(EventBean.class);
            FyLogger.logWrite("FyEvent-->", "getEventRowCount  success!-->" + count);
        } catch (Exception e) {
            e.printStackTrace();
            FyLogger.logWrite("FyEvent-->", "getEventRowCount  failed-->" + e.getMessage());
        }
        return count;
    }


    public synchronized static boolean updateData(EventBean entity) {

        try {
            // The id is numeric and is concatenated without quoting.
            db.update(entity, "id = " + entity.getId());
        } catch (Exception e) {// 异常处理
            FyLogger.logWrite("FyEvent-->", "-updateRowInfoById" + e.toString());
            return false;
        }
        return true;
    }


    public synchronized static boolean updateEventBean(EventBean entity, String exposed_id) {
        try {
            // Updates every row whose exposed_id matches the escaped value, which can be more than
            // one row.
            db.update(entity, " exposed_id=" + sqlLiteral(exposed_id));
            FyLogger.logWrite("FyEvent-->", "-updateEventBean  sucess ,exposed_id=" + exposed_id);

        } catch (Exception e) {// 异常处理
            FyLogger.logWrite("FyEvent-->", "-updateRowInfoBy exposed_id" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Produces a single-quoted SQL literal with embedded quotes doubled, e.g. O'Brien becomes
     * 'O''Brien'; String.valueOf turns a null argument into the text null, so it becomes 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
