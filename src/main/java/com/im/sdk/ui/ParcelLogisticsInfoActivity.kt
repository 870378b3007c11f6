/*
 * Shows the shipping packages of one order in a list. onCreate reads the track map, the item list,
 * a title and the per-field label strings from the intent, and stores the labels in fields. It
 * then hands buildPackages to RxJavaUtil.flowableCallable, and its SafeSubscriber passes the
 * finished list to showPackages. showPackages builds a LogisticsPackageAdapter from those stored
 * labels, so the labels have to be read before the build is started, as onCreate does. Without a
 * track map nothing is built and the list stays empty.
 */
package com.im.sdk.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fz.gson.GsonProvider
import com.im.sdk.R
import com.im.sdk.bean.ai.ShipPackage
import com.im.sdk.bean.ai.TrackInfoBean
import com.im.sdk.ui.adapter.LogisticsPackageAdapter
import com.im.sdk.utils.RxJavaUtil
import com.im.sdk.utils.SafeSubscriber
import app.utils.StringUtil
import java.util.concurrent.Callable

class ParcelLogisticsInfoActivity : IMToolbarActivity() {

    companion object {
        const val EXTRA_TRACK_INFO = "trackInfo"
        const val EXTRA_TITLE = "TITLE"
        const val EXTRA_ITEM_INFO = "ITEM_INFO"
        const val EXTRA_LABEL_TRACKING_NO = "label_tracking_no"
        const val EXTRA_LABEL_SHIP_DATE = "label_ship_date"
        const val EXTRA_LABEL_ETA = "label_eta"
        const val EXTRA_LABEL_DEADLINE = "label_deadline"
        const val EXTRA_FROM = "from"

        const val EXTRA_TO = "to"

        const val EXTRA_FIRST_VESSEL = "first_vessel"

        /**
         * Turns the raw intent extras into ShipPackage objects by round-tripping them through
         * Gson: each value is written to JSON and read back as the typed bean, so any map or list
         * whose keys match the bean fields converts. Returns a new empty list when the item list
         * yields no packages.
         */
        internal fun buildPackages(trackInfo: HashMap<*, *>, itemInfoList: java.util.ArrayList<*>?): List<ShipPackage> {
            val gson = GsonProvider.getGson()
            val trackInfoString: String = gson.toJson(trackInfo)
            val allPackages = gson.fromJson(gson.toJson(itemInfoList), Array<ShipPackage>::class.java)

            // True both for a null parse result (null != false) and for an empty array, so a null
            // itemInfoList, which Gson writes as JSON null and reads back as null, ends here too.
            if (allPackages?.isEmpty() != false) {
                return java.util.ArrayList()
            }

            val trackInfoBean = gson.fromJson(trackInfoString, TrackInfoBean::class.java)
            val trackList = trackInfoBean?.list
            val packages = allPackages.asList().toCollection(ArrayList())
            val hasTrackInfo = trackList?.isNotEmpty() == true
            // Every package is combined with the same track entry, the first one in trackList
            // whose track value is non-empty; if no entry has one, no package is combined.
            packages.forEach { shipPackage ->
                if (hasTrackInfo) {
                    trackList?.firstOrNull { StringUtil.isNotEmpty(it.track) }
                        ?.also { track -> shipPackage.combineField(track) }
                }
                val wms = shipPackage.wms
                if (!wms.isNullOrEmpty()) {
                    // frist is created on demand so the wms entries have a list to go into; for
                    // example frist [a, b] and wms [w] give [w, a, b].
                    if (shipPackage.frist == null) {
                        shipPackage.frist = java.util.ArrayList()
                    }
                    shipPackage.frist.addAll(0, wms)//将wms字段置于首位
                }
            }
            return packages
        }
    }

    private var adapter: LogisticsPackageAdapter? = null
    private var trackingNo: String? = null
    private var shipDate: String? = null
    private var eta: String? = null
    private var deadline: String? = null
    private var to: String? = null
    private var from: String? = null
    private var firstVessel: String? = null

    override fun getToolbarTitle(): CharSequence {
        return (getString(R.string.im_text_shipping_title))
    }

    override fun getContentViewResId(): Int {
        return R.layout.im_activity_parcel_logistics_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // Both extras use a nullable cast, so a missing extra gives null; an extra of another type
        // throws ClassCastException here.
        val trackInfo: HashMap<*, *>? = intent.getSerializableExtra(EXTRA_TRACK_INFO) as HashMap<*, *>?
        val itemInfoList = intent.getSerializableExtra(EXTRA_ITEM_INFO) as java.util.ArrayList<*>?
        val title = intent.getStringExtra(EXTRA_TITLE)

        trackingNo = intent.getStringExtra(EXTRA_LABEL_TRACKING_NO)
        shipDate = intent.getStringExtra(EXTRA_LABEL_SHIP_DATE)
        eta = intent.getStringExtra(EXTRA_LABEL_ETA)
        deadline = intent.getStringExtra(EXTRA_LABEL_DEADLINE)
        to = intent.getStringExtra(EXTRA_TO)
        from = intent.getStringExtra(EXTRA_FROM)
        firstVessel = intent.getStringExtra(EXTRA_FIRST_VESSEL)

        if (StringUtil.isNotEmpty(title)) {
            findViewById<TextView>(R.id.tvShipTitle)?.apply {
                text = title
            }
        }

        // The build runs inside the callable passed to RxJavaUtil.flowableCallable, and
        // showPackages is reached only through onNext, so the list appears once that callable's
        // result is delivered.
        if (trackInfo != null) {
            RxJavaUtil.flowableCallable(Callable {
                buildPackages(trackInfo, itemInfoList)
            }, object :
                SafeSubscriber<List<ShipPackage>>() {
                override fun onNext(packages: List<ShipPackage>) {
                    showPackages(packages)
                }

            })
        }
    }

    private fun showPackages(shipPackages: List<ShipPackage>?) {
        // A null or empty list leaves the RecyclerView without an adapter or layout manager. The
        // labels passed to the adapter are the fields filled in onCreate.
        if (!shipPackages.isNullOrEmpty()) {
            adapter = LogisticsPackageAdapter(shipPackages!!)
                .apply {
                    setDeadlineLabel(deadline)
                    setEtaLabel(eta)
                    setFromLabel(from)
                    setShipDateLabel(shipDate)
                    setToLabel(to)
                    setTrackingNoLabel(trackingNo)
                    setVesselLabel(firstVessel)
                }
            val rv = findViewById<RecyclerView>(R.id.rvLogistics)?.apply {
                layoutManager = CustomLinearLayoutManager(this@ParcelLogisticsInfoActivity)
            }

            rv?.adapter = adapter
        }
    }
}
