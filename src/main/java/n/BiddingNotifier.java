/*
 * Reports a bid outcome to an ad SDK bidding object from a fixed status: 0 sends a win notice with
 * fixed prices, the listed loss codes send a loss notice, and any other value sends nothing.
 */
package n;

import com.qq.e.comm.pi.IBidding;

import java.util.HashMap;

/**
 * 竞价结果上报工具类
 */
public abstract class BiddingNotifier {
    /**
     * -1 is neither 0 nor a listed loss code, so with this value sendBidNotification sends no
     * report.
     */
    private static int bidStatus = -1;

    public static void sendBidNotification(IBidding bidding) {
        if (bidStatus != 0) {
            // Codes 1, 2, 101 and 10001 share one loss report, with the code itself passed as
            // lossReason.
            if (bidStatus == 1 || bidStatus == 2 || bidStatus == 101 || bidStatus == 10001) {
                // 竞价失败上报
                HashMap<String, Object> lossParams = new HashMap<>();
                lossParams.put("winPrice", 300);
                lossParams.put("lossReason", bidStatus);
                lossParams.put("adnId", "WinAdnID");
                bidding.sendLossNotification(lossParams);
                return;
            }
            return;
        }
        // 竞价成功上报
        HashMap<String, Object> winParams = new HashMap<>();
        winParams.put("expectCostPrice", 200);
        winParams.put("highestLossPrice", 199);
        bidding.sendWinNotification(winParams);
    }
}
