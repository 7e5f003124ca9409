/*
 * Retrofit service: a GET to more.nhn with keyword, memberNo and fromNo as query parameters,
 * answered as a SearchList.
 */
package dorberel.com.homecookteacher.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetSearchData {
	@GET("more.nhn")
	Call<SearchList> getSearchData(@Query("keyword") String keyword, @Query("memberNo") String memberNo, @Query("fromNo") int fromNo);
}
