/*
 * Counts the reports with status 0 and sends that number as one chat line to each online player
 * who has the bansystem.reports permission, sending nothing when the count is zero; timer repeats
 * this on the Bukkit scheduler.
 */
package de.sydero.bannsystem.utils;

import de.sydero.bannsystem.BannSystem;
import de.sydero.bannsystem.modules.Report;
import de.sydero.bannsystem.modules.Reports;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SendReportAmount {

    private BannSystem main;

    public SendReportAmount(BannSystem main) {
        this.main = main;
    }

    public void sendAmount() {
        final List<Report> reports = new Reports(null, this.main).getReports();
        int i = 0;
        int amountReports = 0;
        while (i < reports.size()) {
            final Integer status = reports.get(i).getStatus();
            if (status == 0) {
				amountReports++;
			}
            i++;
        }
        for (final Player all : Bukkit.getOnlinePlayers()) {
            if (all.hasPermission("bansystem.reports")) {
				String output = "§7Es gibt aktuell §e" + amountReports + " §7offene Reports.";
				if (amountReports == 0) {
                    continue;
                }
				all.sendMessage("§cBannSystem §8| §7" + output);
            }
        }
    }

    public void timer() {
        // Runs on the server thread after a 20-tick delay, then every 6000 ticks, about five
        // minutes at the normal 20 ticks per second.
        Bukkit.getScheduler().runTaskTimer(this.main, new Runnable() {
            public void run() {
                sendAmount();
            }
        }, 20L, 6000L);
    }
}
