package com.synezo.jobs;

import com.synezo.evc.gui.main.Application;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import javafx.application.Platform;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Periodic cleanup of simulation caches whose review file is older than RETENTION_DAYS, looking in
 * the teamwork directory and the local directory.
 */
public class ClearSimulationCacheJob extends BaseJob {

  // Delay, in minutes, before the next check of the simulation caches.
  private static final double DEFAULT_TIMEOUT_MINUTES = 5;
  private static ClearSimulationCacheJob instance;

  // Days to keep simulation caches, measured from
  // the last review file
  private static final int RETENTION_DAYS = 30;


  /**
   * Set the necessary preferences and name to the internal Class job.
   *
   * @param name the name of the job
   */
  public ClearSimulationCacheJob(String name) {
    super(name);
    setPriority(Job.DECORATE);
  }

  public static ClearSimulationCacheJob getInstance() {
    if (instance == null) {
      instance = new ClearSimulationCacheJob("");
    }
    return instance;
  }

  /**
   * Remove the last simulation cache depending on the last modification date of the review file
   *
   * @param monitor the IProgressMonitor, here case using to check if the job has to be canceled or not
   * @return an IStatus with OK status or cancelled status if the job has been interrupted
   */
  @Override
  protected IStatus run(IProgressMonitor monitor) {
    if (monitor.isCanceled()) {
      return Status.CANCEL_STATUS;
    }
    // The cleanup runs on the JavaFX application thread, so run returns OK before it finishes. Any
    // exception from it is swallowed.
    Platform.runLater(() -> {
      try {
        AppLoggers.prototyperLogger.info("ClearSimulationCacheJob START");
        clearSimulationCache();
      } catch (Exception e) {
        // ignored
      } finally {
        // The job cancels itself after every pass, so another pass happens only through
        // scheduleNextRun.
        cancel();
        AppLoggers.prototyperLogger.info("ClearSimulationCacheJob END");
      }
    });
    return Status.OK_STATUS;
  }

  /**
   * Schedule the next run after DEFAULT_TIMEOUT_MINUTES minutes
   */
  public void scheduleNextRun() {
    // The cast applies to DEFAULT_TIMEOUT_MINUTES before multiplying, so 5 gives 5 * 60 * 1000 =
    // 300000 ms. Any fractional minutes are dropped.
    schedule((long) DEFAULT_TIMEOUT_MINUTES * 60 * 1000);
  }

  /**
   * Checks the status of the simulation caches and deletes them if they are older than RETENTION_DAYS days
   *
   * @throws IOException declared by the cache deletion steps
   */
  private void clearSimulationCache() throws IOException {
    List<String> openedProjects = Application.instance.getOpenProjectsManager().getOpenProjects();
    // One cutoff is computed per pass, so both directories are judged against the same instant.
    long retentionDate = retentionCutoff();
    deleteStaleProjectCaches(openedProjects, retentionDate);
    deleteStaleLocalCaches(openedProjects, retentionDate);
  }

  /**
   * Deletes stale simulation caches from the teamwork directory.
   *
   * @param openedProjects projects currently open, their caches are kept
   * @param retentionDate epoch millis cutoff below which the cache is stale
   */
  private void deleteStaleProjectCaches(List<String> openedProjects, long retentionDate) throws IOException {
    String teamworkPath = AppPaths.getBasePath() + TeamworkManager2.TEAMWORK_DIR + File.separator;
    // listFiles returns null when the path is missing or not a directory; nothing is deleted then.
    File[] projectCaches = new File(teamworkPath).listFiles();
    if (projectCaches == null) {
      return;
    }
    for (File project : projectCaches) {
      // Exact name match between the cache directory and an open project keeps that cache.
      boolean projectIsOpen = openedProjects.stream().anyMatch(op -> op.equals(project.getName()));
      if (projectIsOpen) {
        continue;
      }
      File file = new File(project.getAbsolutePath() + File.separator + "simulation" + File.separator + "review");
      // lastModified returns 0 for a missing review file, so a cache without one always counts as
      // stale.
      if (file.lastModified() < retentionDate) {
        // Targets the "simulation" directory that holds the review file, not the project
        // directory.
        file.getAbsoluteFile().getParentFile().delete();
      }
    }
  }

  /**
   * Deletes stale simulation caches from the local directory.
   *
   * @param openedProjects projects currently open, not used here
   * @param retentionDate epoch millis cutoff below which the cache is stale
   */
  private void deleteStaleLocalCaches(List<String> openedProjects, long retentionDate) throws IOException {
    String localPath = AppPaths.getBasePath() + "local" + File.separator;
    File[] localCaches = new File(localPath).listFiles();
    if (localCaches == null) {
      return;
    }
    for (File localProject : localCaches) {
      File file = new File(localProject.getAbsolutePath() + File.separator + "simulation" + File.separator + "review");
      if (file.lastModified() < retentionDate) {
        // Here the whole local project entry is targeted, and open projects are not excluded.
        localProject.delete();
      }
    }
  }

  /**
   * Computes the epoch millis cutoff below which a cache is stale: RETENTION_DAYS ago at
   * the same time of day.
   */
  private long retentionCutoff() {
    // With RETENTION_DAYS 30 and now at 10:00, the cutoff is 10:00 thirty days earlier in the
    // system zone.
    return LocalDateTime.now().minusDays(RETENTION_DAYS).atZone(ZoneId.systemDefault())
        .toInstant().toEpochMilli();
  }
}
