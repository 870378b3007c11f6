/*
 * Room maps each public field to the named column; goodsId is the non-null primary key, defaulting
 * to an empty string so a new row never holds null there.
 */
package com.valvato.app.rosegal.mvvm.db.goods;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One recently viewed goods row of the history_goods table (see AppDataBase_Impl for the schema).
 */
@Entity(tableName = "history_goods")
public class HistoryGoods {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "goods_id")
    public String goodsId = "";

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "goods_sn")
    public String goodsSn;

    @ColumnInfo(name = "goods_type")
    public int goodsType;

    @ColumnInfo(name = "operator")
    public String operator;

    /**
     * Times are stored as long and stay 0 when never set.
     */
    @ColumnInfo(name = "create_time")
    public long createTime;

    @ColumnInfo(name = "update_time")
    public long updateTime;
}
