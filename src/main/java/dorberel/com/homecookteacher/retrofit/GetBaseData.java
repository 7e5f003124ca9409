/*
 * Retrofit service: a GET to master/BaseData, answered as a GetBaseList.
 */
package dorberel.com.homecookteacher.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetBaseData {
	@GET("master/BaseData")
	Call<GetBaseList> getChannelData();
}
