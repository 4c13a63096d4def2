package sdei.ecab.passenger.activity;

/**
 * Base of the map screens; the close-all receiver comes from AppBaseActivity.
 */
public class AppBaseActivityMap extends AppBaseActivity {

}
