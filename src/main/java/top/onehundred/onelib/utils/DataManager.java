/*
 * Static helpers for local storage: objects and lists kept as fastjson strings in one private
 * SharedPreferences file, and xUtils access to union.db for reading, saving and clearing tables.
 * Each helper fetches the preferences or database anew on every call, so no state is held here.
 * Preference writes use commit, which blocks until the data is written.
 */
package top.onehundred.onelib.utils;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 数据管理工具
 */
public class DataManager {

    /**
     * * 获取sharedPreference
     *
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreference() {
        // Mode 0 is MODE_PRIVATE; the file name is the package name prefixed with sp.
        return x.app().getSharedPreferences("sp" + x.app().getPackageName(), 0);
    }

    /**
     * 获取DBManager
     *
     * @return DbManager
     */
    public static DbManager getDb() {
        // Builds a fresh DaoConfig on every call and hands it to x.getDb.
        return x.getDb(new DbManager.DaoConfig()
                .setDbName("union.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                })
        );
    }

    /**
     * 存取set实体类的bean对象
     *
     * @param key   唯一标识符
     * @param value 实体类对象
     */
    public static void setSharedBean(String key, Object value) {
        SharedPreferences sp = getSharedPreference();
        SharedPreferences.Editor editor = sp.edit();
        if (null == value) {
            // Storing null removes the key, so a later getSharedBean for it reads the empty
            // default.
            editor.putString(key, null);
        } else {
            editor.putString(key, JSON.toJSONString(value));
        }
        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    /**
     * 读取set实体类的bean对象
     *
     * @param key   唯一标识符
     * @param clazz 对象类别
     * @return 实体类对象
     */
    public static <T> T getSharedBean(String key, Class<T> clazz) {
        SharedPreferences sp = getSharedPreference();
        try {
            // Any parse failure yields null instead of an exception.
            return JSON.parseObject(sp.getString(key, ""), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 存取list对象
     *
     * @param key  唯一标识符
     * @param list 列表对象
     */
    public static void setSharedList(String key, List<? extends Object> list) {
        SharedPreferences sp = getSharedPreference();
        SharedPreferences.Editor editor = sp.edit();
        if (null == list) {
            // A null list is stored as an empty JSON array, so getSharedList reads back an empty
            // list rather than null.
            editor.putString(key, "[]");
        } else {
            editor.putString(key, JSON.toJSONString(list));
        }
        editor.commit();
    }

    /**
     * 读取list对象
     *
     * @param key   唯一标识符
     * @param clazz 对象类别
     * @return list对象列表
     */
    public static <T> List<T> getSharedList(String key, Class<T> clazz) {
        SharedPreferences sp = getSharedPreference();
        return JSON.parseArray(sp.getString(key, "[]"), clazz);
    }

    /**
     * 清空sharedPreference
     */
    public static void clearAllShared() {
        SharedPreferences sp = getSharedPreference();
        // Removes every key in the shared file, including all saved beans and lists.
        sp.edit().clear().commit();
    }

    /**
     * 获取本地数据
     */
    public static <T> List<T> getDataList(Class<T> clazz) {
        // No ordering column and a limit of -1 mean all rows with no ORDER BY or LIMIT.
        return getDataList(clazz, null, false, -1);
    }

    /**
     * 获取本地数据,并根据ColumnName排序
     *
     * @param orderColumns 排序需要的数据列
     * @param desc         降序（true：降序 false：升序）
     * @param limitNum     获取条数
     */
    public static <T> List<T> getDataList(Class<T> clazz, String orderColumns, boolean desc, int limitNum) {
        // The returned list is never null: on a query error or a null findAll result it stays
        // empty.
        List<T> list = new ArrayList<T>();
        try {
            Selector selector = getDb().selector(clazz);
            if (orderColumns != null) {
                selector.orderBy(orderColumns, desc);
            }
            // Any value other than -1, including 0, is passed on to limit.
            if (limitNum != -1) {
                selector.limit(limitNum);
            }
            List<T> dataList = selector.findAll();
            if (null != dataList) {
                list.addAll(dataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 存储表数据
     *
     * @param data 要保存的数据
     */
    public static boolean saveOrUpdateData(Object data) {
        try {
            // Returns true only when saveOrUpdate throws no DbException; other exceptions
            // propagate.
            getDb().saveOrUpdate(data);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除数据表数据
     *
     * @param clazz 待删除类别
     */
    public static boolean deleteData(Class clazz) {
        // Deletes every row of the table mapped to clazz.
        try {
            getDb().delete(clazz);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

}
