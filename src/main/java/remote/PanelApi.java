/*
 * Declares the two GET requests the app makes to the panel's SBP endpoints. One reads the
 * maintenance state into a single object, and the other reads the announcements as a list.
 */
package remote;

import com.galvalio.smart405.sbpfunction.pushnotificationcallBack.SBPAdvertisementsMaintanceCallBack;
import com.galvalio.smart405.sbpfunction.pushnotificationpojo.getAnnouncementsFirebasePojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The panel's replies read through Retrofit, relative to AppConfig.panelUrl.
 */
public interface PanelApi {

    @GET("sbp/maintenance")
    Call<SBPAdvertisementsMaintanceCallBack> getMaintenance();

    @GET("sbp/announcements")
    Call<List<getAnnouncementsFirebasePojo>> getAnnouncements();
}
