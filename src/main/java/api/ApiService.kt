package api

import com.welrelia.face.beans.BaseListResp
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.req.AuthBody
import com.welrelia.face.beans.req.DelUserBody
import com.welrelia.face.beans.req.DeleteWorkBody
import com.welrelia.face.beans.req.LogoutBody
import com.welrelia.face.beans.req.MakeResultBody
import com.welrelia.face.beans.req.PostWorksBody
import com.welrelia.face.beans.req.UTokenBody
import com.welrelia.face.beans.resp.AuthResp
import com.welrelia.face.beans.resp.HomeWorkResponse
import com.welrelia.face.beans.resp.MainTipsResp
import com.welrelia.face.beans.resp.MakeResult
import com.welrelia.face.beans.resp.MyWorkResponse
import com.welrelia.face.beans.resp.PostWorksResp
import com.welrelia.face.beans.resp.StyleResp
import com.welrelia.face.beans.resp.SystemConfigResp
import com.welrelia.face.beans.resp.WorkDetailResponse
import com.welrelia.face.beans.resp.WorksDetailResp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's backend. Calls under api/user/ need the signed-in token (HeaderInterceptor); the server
 * answers status -1 when it is unknown or expired.
 */
interface ApiService {

    /** Home works, page from 1. */
    @GET("api/works/home")
    suspend fun getHomeWorkData(@Query("page") page: Int, @Query("size") size: Int): BaseResp<HomeWorkResponse>

    @GET("api/works/tips")
    suspend fun getMainTips(): BaseListResp<MainTipsResp>

    @GET("api/works/detail")
    suspend fun getWorkDetail(@Query("id") id: Int): BaseResp<WorkDetailResponse>

    @GET("api/config/system")
    suspend fun getSystemConfig(): BaseResp<SystemConfigResp>

    @GET("api/styles")
    suspend fun getStyles(): BaseListResp<StyleResp>

    /** The result picture (base64 PNG) of a drawing, signed by MakeResultBody.encryption. */
    @POST("api/draw/result")
    suspend fun makeResult(@Body body: MakeResultBody): BaseResp<MakeResult>

    /** Saves a new work (id 0) or the user's work with that id. */
    @POST("api/user/works/save")
    suspend fun postWorks(@Body body: PostWorksBody): BaseResp<PostWorksResp>

    @GET("api/user/works")
    suspend fun getWorks(@Query("page") page: Int, @Query("size") size: Int): BaseResp<MyWorkResponse>

    @GET("api/user/works/detail")
    suspend fun getWorksDetail(@Query("id") id: Long): BaseResp<WorksDetailResp>

    @POST("api/user/works/delete")
    suspend fun deleteWork(@Body body: DeleteWorkBody): BaseResp<String>

    /** WeChat / QQ sign-in with the platform's user. */
    @POST("api/auth/login")
    suspend fun login(@Body body: AuthBody): BaseResp<AuthResp>

    /** Phone sign-in with the token the SMS service gave after it checked the code. */
    @POST("api/auth/sms")
    suspend fun smsLogin(@Body body: UTokenBody): BaseResp<AuthResp>

    @POST("api/user/logout")
    suspend fun logout(@Body body: LogoutBody): BaseResp<String>

    @POST("api/user/delete")
    suspend fun delUser(@Body body: DelUserBody): BaseResp<String>
}
