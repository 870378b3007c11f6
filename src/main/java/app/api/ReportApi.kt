package app.api

import com.valvato.app.rosegal.entitys.NetResult
import com.valvato.app.rosegal.mvvm.community.report.ReportReason
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 举报功能API接口
 */
interface ReportApi {
    
    /**
     * 获取举报原因列表
     * @param body 请求体
     * @return 举报原因列表
     */
    @POST("report-reason?site=rosegalcommunity")
    suspend fun getReportReasons(@Body body: RequestBody?): NetResult<List<ReportReason>>

    /**
     * 提交举报
     * @param body 包含举报信息的请求体
     * @return 提交结果
     */
    @POST("report?site=rosegalcommunity")
    suspend fun submitReport(@Body body: RequestBody?): NetResult<String>
}
