/*
 * Browses DataStore as a drill-down list, with one activity class serving every level. The GROUP,
 * LIST, MAP and DETAIL extras pick the level: no group lists all groups, a group lists its lists,
 * maps and objects, and a list or map name shows its entries. startRequest builds MonitorBean rows
 * from those fields and passes them to refreshData. onItemClick starts a new instance with the
 * extras for the tapped row.
 */
package com.valvato.app.rosegal.mvvm.account

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fz.common.activity.apiWithAsyncCreated
import com.fz.common.view.utils.ViewUtils
import com.fz.gson.GsonProvider
import com.valvato.app.rosegal.base.BaseRecyclerViewActivity
import com.valvato.app.rosegal.entitys.MonitorBean
import com.google.gson.Gson
import datainfo.DataInfo
import datainfo.DataInfoParser
import datastore.DataStore
import decoration.DividerItemDecoration
import app.utils.StringUtil

class MainMonitorActivity : BaseRecyclerViewActivity<MonitorAdapter>() {

    private var group: String? = null
    private var listName: String? = null
    private var mapName: String? = null
    /**
     * True only on screens opened from a list or map row, where it stops entry rows from opening
     * another screen.
     */
    private var detailMode = false

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return DividerItemDecoration(Color.LTGRAY, ViewUtils.dp2px(this, 0.5f))
    }

    override fun createAdapter(): MonitorAdapter{
        return MonitorAdapter()
    }

    /**
     * Title rows (type 1) and key/value rows (type 2) match no branch, so tapping them does
     * nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItemOrNull(position) ?: return

        if (item is MonitorBean) {
            // item types: 0 entry, 1 title, 2 key/value, 3 list name, 4 map name
            when (item.itemType) {
                // Type 0 rows are group names on the root screen but JSON entries on a list
                // screen, and detailMode tells these apart.
                0 -> {
                    if (detailMode) {
                        return
                    }

                    val intent = Intent(this, MainMonitorActivity::class.java)
                    intent.putExtra("GROUP", item.itemValue.toString())

                    startActivity(intent)
                }

                // The current group is passed on because the child screen needs it to find the
                // list in DataStore.
                3 -> {
                    val intent = Intent(this, MainMonitorActivity::class.java)
                    intent.putExtra("LIST", item.itemValue.toString())
                    intent.putExtra("GROUP", group)
                    intent.putExtra("DETAIL", true)

                    startActivity(intent)
                }

                4 -> {
                    val intent = Intent(this, MainMonitorActivity::class.java)
                    intent.putExtra("MAP", item.itemValue.toString())
                    intent.putExtra("GROUP", group)
                    intent.putExtra("DETAIL", true)

                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The block only describes the work: apiWithAsyncCreated runs it once the lifecycle is at
     * least CREATED, so this method returns true at once, and the fields set in onCreate are read
     * only when the body runs.
     */
    override fun startRequest(): Boolean {
        apiWithAsyncCreated<List<MonitorBean>> {
            request {
                val list = ArrayList<MonitorBean>()

                // Branch order matters: list and map screens also carry GROUP, so the listName and
                // mapName checks must come first, or a detail screen would show the group
                // overview.
                if (group.isNullOrEmpty()) {
                    title = "监控台"

                    val groupList = DataStore.getGroups()

                    run {
                        val item = MonitorBean()
                        item.itemType = 1
                        item.itemValue = "所有的库Group ： (" + groupList.size + ")"

                        list.add(item)
                    }

                    for (v in groupList) {
                        val item = MonitorBean()

                        item.itemType = 0
                        item.itemValue = v.group

                        list.add(item)
                    }
                } else if (StringUtil.isNotEmpty(listName)) {
                    title = "List： " + listName;

                    val dataList = DataStore.lget(group, listName)

                    for (v in dataList) {
                        val item = MonitorBean()

                        item.itemType = 0
                        item.itemValue = gson.toJson(v)

                        list.add(item)
                    }
                } else if (StringUtil.isNotEmpty(mapName)) {
                    title = "Map： " + mapName;

                    val m = DataStore.hget(group, mapName)

                    // Each entry becomes a key/value row. For example, key "a" mapped to 1 gives
                    // key a and value 1.
                    for (key in m.keys) {
                        val k = key.toString()
                        val v = m.get(k)
                        val vStr = gson.toJson(v)

                        val item = MonitorBean()
                        item.itemType = 2
                        item.key = k
                        item.itemValue = vStr

                        list.add(item)
                    }
                } else if (StringUtil.isNotEmpty(group)) {
                    title = "Group库： " + group;

                    // The sections are appended as list names, then map names, then stored
                    // objects, each with a title row showing its count.
                    buildListItems(list);
                    buildMapItems(list);
                    buildObjectItems(list);
                }

                list
            }
            onSuccess { refreshData(it) }
            onError { requestComplete(isError = true) }
        }

        return true
    }

    /**
     * Only DataInfo entries count, and they are reduced to distinct names. For example, names a, a
     * and b give a header count of 2 and rows a and b, in HashSet order rather than store order.
     */
    private fun buildListItems(list: MutableList<MonitorBean>) {
        val m = DataStore.getAll(group, 1)
        val hashSet: MutableSet<String>

        hashSet = HashSet()

        for (o in m) {
            if (o is DataInfo) {
                val name = o.name
                hashSet.add(name)
            }
        }

        run {
            val item = MonitorBean()

            item.itemType = 1
            item.itemValue = "所有的List列表(" + hashSet.size + ")"

            list.add(item)
        }

        for (v in hashSet) {
            val item = MonitorBean()

            item.itemType = 3
            item.itemValue = v

            list.add(item)
        }
    }

    /**
     * Same steps as buildListItems, but over kind 2, producing type 4 rows that open a map screen.
     */
    private fun buildMapItems(list: MutableList<MonitorBean>) {
        val m = DataStore.getAll(group, 2)
        val hashSet: MutableSet<String>

        hashSet = HashSet()

        for (o in m) {
            if (o is DataInfo) {
                val name = o.name
                hashSet.add(name)
            }
        }

        run {
            val item = MonitorBean()

            item.itemType = 1
            item.itemValue = "所有的MAP列表(" + hashSet.size + ")"

            list.add(item)
        }

        for (v in hashSet) {
            val item = MonitorBean()

            item.itemType = 4
            item.itemValue = v

            list.add(item)
        }
    }

    /**
     * Here the header counts every raw entry, and every entry gets a row, including non-DataInfo
     * entries, which are left with no key or value.
     */
    private fun buildObjectItems(list: MutableList<MonitorBean>) {
        val m = DataStore.getAll(group, 0)

        run {
            val item = MonitorBean()

            item.itemType = 1
            item.itemValue = "所有的对象列表" + "(" + m.size + ")"

            list.add(item)
        }

        for (v in m) {
            val item = MonitorBean()
            item.itemType = 2

            if (v is DataInfo) {
                val name = v.key
                item.key = name

                // Any failure is only logged, and the row is still added with whatever key and
                // value were set before it.
                try {
                    val itemValueObj = DataStore.readValue(v)
                    val s = gson.toJson(itemValueObj)
                    item.itemValue = s

                    // cls holds "@"-separated parts; for collections the third part marks List (1), Map (2) or Set (3)
                    val cls = v.cls
                    val regex = Regex("@")
                    // For example, with cls "A@B@1" and B a collection type, the key gains " ;
                    // type: List"; if B is not a collection type, it gains " ; type:A". A cls with
                    // too few parts throws and lands in the catch, so the key gets no type suffix.
                    val arr = regex.split(cls, 0)
                    val clsname = arr[1]

                    if (DataInfoParser.isCollectionType(clsname)) {
                        if (arr[2] == "1") {
                            item.key = item.key + " ; type: List"
                        } else if (arr[2] == "2") {
                            item.key = item.key + " ; type: Map"
                        } else if (arr[2] == "3") {
                            item.key = item.key + " ; type: Set"
                        }
                    } else {
                        item.key = item.key + " ; type:" + arr[0];
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            list.add(item)
        }
    }

    override fun getFragment(): Fragment? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        val intent = bundle

        group = intent.getString("GROUP")
        listName = intent.getString("LIST")
        mapName = intent.getString("MAP")
        // Missing extras read as null, and DETAIL defaults to false, so a plain launch opens the
        // root group list.
        detailMode = intent.getBoolean("DETAIL")
    }

    /**
     * The request block assigns the title, so this posts the call to the UI thread whichever
     * thread that block runs on.
     */
    override fun setTitle(title: CharSequence?) {
        runOnUiThread {
            super.setTitle(title)
        }
    }

    private val gson: Gson = GsonProvider.getGson()

    companion object
}
