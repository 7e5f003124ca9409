/*
 * Retrofit service: a GET to my.nhn with memberNo, view type, expert flag and fromNo as query
 * parameters, answered as a GetMainList.
 */
package dorberel.com.homecookteacher.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetMainData {
	@GET("my.nhn")
	Call<GetMainList> getChannelData(@Query("memberNo") String memberNo, @Query("postListViewType") String postListViewType,
			@Query("isExpertMy") String isExpertMy, @Query("fromNo") int fromNo);
}
