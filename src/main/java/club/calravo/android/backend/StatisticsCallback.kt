/*
 * Forwards StatisticsData from the statistics call to a Backend.StatisticsCallback2 listener. A
 * missing 2xx body throws at the !!, and the other outcomes report through onFailure.
 */
package club.calravo.android.backend

import club.calravo.android.model.StatisticsData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class StatisticsCallback(private val callback: Backend.StatisticsCallback2) :
	Callback<StatisticsData> {

	override fun onFailure(call: Call<StatisticsData>, t: Throwable) {
		callback.onFailure(Backend.getNoInternetMessage(), t.message)
	}

	override fun onResponse(
		call: Call<StatisticsData>,
		response: Response<StatisticsData>
	) {
		if (response.isSuccessful) {
			val statisticsData = response.body()!!
			callback.onStatisticsLoaded(statisticsData)
		} else {
			// A null detail marks a server-side error, while a transport failure carries the
			// throwable's message.
			callback.onFailure(Backend.getErrorMessage(response), null)
		}
	}
}
