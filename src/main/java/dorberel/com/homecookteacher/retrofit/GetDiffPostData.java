/*
 * Retrofit service for the blog search. It posts a form-encoded body with page, order type, query
 * and search type to SectionSearch.nhn under a fixed Referer header, and returns the body as a
 * String.
 */
package dorberel.com.homecookteacher.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GetDiffPostData {

	@Headers("Referer:http://m.blog.naver.com")
	@FormUrlEncoded
	@POST("SectionSearch.nhn")
	Call<String> getDiffPostData(@Field("currentPage") int currentPage, @Field("orderType") String orderType, @Field("query") String search, @Field("searchType") String searchType);
}
