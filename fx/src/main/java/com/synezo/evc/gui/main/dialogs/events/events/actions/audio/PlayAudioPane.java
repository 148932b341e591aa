/*
 * Configuration pane for the play-audio action, where the user chooses play or stop, picks an mp3
 * or wav file, and can preview it. Preview runs on a ReportingThread that opens the file, converts
 * it to 16-bit signed little-endian PCM, and writes it to a SourceDataLine in 4096-byte chunks.
 * The line and the decoded stream sit in volatile fields shared by that thread, the button handler
 * and stopPlayback. onApply loads saved settings into the controls, onRemove writes them back, and
 * validateData refuses play without a path.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.audio;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.dialogs.task.ReportingThread;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.MediaAction;
import com.synezo.evc.model.media.AudioResource;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.util.Pair;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class PlayAudioPane extends ActionPanelWithTooltip {
	
	/**
	 * Media source for the current file: onApply sets it from saved settings, and onRemove reuses
	 * it while its full path still equals the field, otherwise replaces it.
	 */
	protected MediaAction mediaFile;

	private RadioButtonControl playRadio;
	private RadioButtonControl stopRadio;
	
	private PXBrowse filePath;
	private PButton playButton;

	/**
	 * Volatile because the player thread assigns the line and decoded stream while the button
	 * handler reads them to decide whether a press stops or starts playback.
	 */
	private volatile SourceDataLine outputLine;
	private volatile AudioInputStream inputStream;
	/**
	 * Last started player thread; playFile checks whether it is still alive so that presses during
	 * line setup are ignored.
	 */
	private ReportingThread playFileThread;

	public PlayAudioPane() { 
		super();
		buildUi();
	}

	@Override
	public StepInfo getStepInfo() {
		return EventStepsEnum.PLAY_AUDIO;
	}

	@Override
	public boolean isAvailable(Object source) {
		return true;
	}

	@Override
	public boolean isVisibleStep() {
		return true;
	}
 	@Override
 	public AnimationEnum.AnimationType getAnimationType(){
 		return AnimationEnum.AnimationType.FADE;
 	}
	
 	public void buildUi() {
		final VBox configContainer = ComponentFactory.create(VBox.class);
		setMargin(configContainer, new Insets(15, 22, 22, 22));
		configContainer.setSpacing(15);
		
		final PGridPane gridPane = ComponentFactory.create(PGridPane.class);
		setMargin(gridPane, new Insets(0, 0, 0, 22));
		gridPane.setColumns(2);
		gridPane.setVgap(10);
		gridPane.setHgap(20);
		
		playRadio = ComponentFactory.create(RadioButtonControl.class);
		playRadio.setText(Messages.getMessage("PlayAudioPane.play"));
		stopRadio = ComponentFactory.create(RadioButtonControl.class);
		stopRadio.setText(Messages.getMessage("PlayAudioPane.stop"));
		
		final ToggleGroup playStopGroup = new ToggleGroup();
		playStopGroup.getToggles().addAll(playRadio, stopRadio);
		
		final PLabel fileLabel = ComponentFactory.create(PLabel.class);
		fileLabel.setText(Messages.getMessage("PlayAudioActionPane.audioFile"));
		
		final PLabel playLabel = ComponentFactory.create(PLabel.class);
		playLabel.setText(Messages.getMessage("PlayAudioActionPane.testAudio"));
	
		filePath = ComponentFactory.create(PXBrowse.class);
		
		// Three filter entries: a combined audio filter plus one for each format.
		final Map<String, List<String>> extensionFilter = new HashMap<>();
		extensionFilter.put("Audio files", List.of("*.mp3", "*.wav"));
		
		extensionFilter.put("MP3 files", List.of("*.mp3"));
		extensionFilter.put("WAV files", List.of("*.wav"));
		
		filePath.addExtensionFilters(new HashMap<>(extensionFilter));
		// Play is enabled only while the path text is non-empty; the listener runs on later text
		// changes, after playButton has been assigned below.
		filePath.textProperty().addListener((observable, oldValue, newValue) -> {
			playButton.setDisable(newValue.isEmpty());
		});
		filePath.setPrefWidth(200);
		
		playButton = ComponentFactory.create(PButton.class);
		playButton.setIcon(ImageResources.PLAY_ICON.getResourceName());
		playButton.setContentDisplay(ContentDisplay.LEFT);
		playButton.setButtonStyle(ButtonStyleClass.HIGH);
		playButton.setPrefWidth(78);
		playButton.setText(Messages.getMessage("PlayAudioActionPane.play"));
		// Starts disabled because the path is empty until a file is chosen or onApply fills it.
		playButton.setDisable(true);
		// The same button both starts and stops preview; playFile decides which from the line's
		// state.
		playButton.setOnAction(e -> {
			playFile(filePath.getPath());
		});
		playButton.getStyleClass().add("playAudioButton");
		
		this.getChildren().add(gridPane);
		gridPane.addAll(fileLabel, playLabel, filePath, playButton);
		configContainer.getChildren().addAll(playRadio, gridPane, stopRadio);
		
		this.getChildren().add(configContainer);
		
		// Play is the default choice for a new pane; onApply may switch to stop from saved
		// autoPlay.
		selectPlay(true);
	}
	
	/**
	 * Selecting one radio deselects the other because both belong to one ToggleGroup.
	 */
	public void selectPlay(boolean select){
		if(select)
			playRadio.setSelected(true);
		else
			stopRadio.setSelected(true);
	}
	
	protected void playFile(String filePath) {
		// A player thread that is still setting up its line ignores further presses.
		if (playFileThread != null && playFileThread.isAlive() && (outputLine == null || !outputLine.isRunning()))
			return;
		// A line that exists but isn't running is closed before a new thread starts; a running one
		// is stopped and the press ends there, so a second press acts as stop.
		if (outputLine != null) {
			// pressing play while audio is running only stops it
			if(outputLine.isRunning()) {
				stopPlayback();
				return;
			}
			else
				stopPlayback();
		}	
		// A null or empty path plays nothing; any earlier playback was already stopped above.
		if(filePath == null || filePath.equals(""))
			return;
		
		Runnable playTask = new Runnable() {
			@Override
			public void run() {
				AudioInputStream encodedInputStream = null;
				try {
					encodedInputStream = AudioSystem.getAudioInputStream(new File(PlayAudioPane.this.filePath.getPath()));
					
					if(inputStream != null)
						inputStream.close();
					// If a line is still active, this thread returns without playing; the finally
					// block still closes the encoded stream.
					if (outputLine != null)
						if (outputLine.isActive())
							return;
					inputStream = null;
					AudioFormat format = encodedInputStream.getFormat();
					// Decodes to 16-bit signed little-endian PCM at the source rate: the frame
					// size is channels times 2 bytes and the frame rate equals the sample rate.
					// For example, a 44100 Hz stereo file gives 4-byte frames at 44100 frames per
					// second.
					AudioFormat decodedFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16, 
														format.getChannels(), format.getChannels() * 2, 
														format.getSampleRate(), false);
					inputStream = AudioSystem.getAudioInputStream(decodedFormat, encodedInputStream);
					// Blocks this thread until the whole stream has been written and drained.
					streamAudio(decodedFormat);
					encodedInputStream.close();
				} catch (Exception e) {
					AppLoggers.prototyperLogger.error(e);
				} finally {
					try {
						if (encodedInputStream != null)
							encodedInputStream.close();
					} catch (IOException e) {
						AppLoggers.prototyperLogger.error(e);
					}
				}
			}
		};
		playFileThread = new ReportingThread(playTask);
	    playFileThread.start();
	}
	
	/**
	 * Only acts when a line exists; the decoded stream is closed only in that case.
	 */
	private void stopPlayback() {
		if (outputLine != null) {
			outputLine.stop();
			outputLine.close();
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void streamAudio(AudioFormat audioFormat) throws IOException, LineUnavailableException {
		outputLine = openLine(audioFormat);	
		if (outputLine == null) return;
		// Line events arrive off the FX thread, so the button's text and icon are switched inside
		// Platform.runLater according to whether the line is running at that moment.
		outputLine.addLineListener(new LineListener() {
			@Override
			public void update(LineEvent event) {
				Platform.runLater(() ->{ 
					if (outputLine != null)
						if (outputLine.isRunning()){
							playButton.setText(Messages.getMessage("PlayAudioActionPane.stop"));
							playButton.setIcon(ImageResources.STOPPLAY_ICON.getResourceName());
							playButton.setContentDisplay(ContentDisplay.LEFT);
						}else {
							playButton.setText(Messages.getMessage("PlayAudioActionPane.play"));
							playButton.setIcon(ImageResources.PLAY_ICON.getResourceName());
							playButton.setContentDisplay(ContentDisplay.LEFT);
						}
				});
			}
		});
		final byte[] buffer = new byte[4096];
		int bytesRead = 0;
		// The line is started before the first write, and write blocks while the line's buffer is
		// full, so this loop paces itself to playback speed.
		outputLine.start();
		// The loop ends at end of stream (-1) or on an IOException, which is turned into -1 so the
		// check at the top breaks out.
		while (true) {
			try {
				if (bytesRead == -1) break;
				bytesRead = 0;
				bytesRead = inputStream.read(buffer, 0, buffer.length);
				if (bytesRead == -1) break;
				outputLine.write(buffer, 0, bytesRead);
			} catch (IOException e) {
				bytesRead = -1;
			}
		}
		// drain waits for buffered audio to finish before stopPlayback closes the line, and the
		// listener then restores the play label.
		outputLine.drain();
		stopPlayback();
	}

	/**
	 * Requests a source line that matches the PCM format and opens it; failures to get or open it
	 * propagate to the player thread's catch, which logs them.
	 */
	private SourceDataLine openLine(AudioFormat audioFormat) throws LineUnavailableException {
		SourceDataLine line = null;
			DataLine.Info lineInfo = new DataLine.Info(SourceDataLine.class, audioFormat);
			line = (SourceDataLine) AudioSystem.getLine(lineInfo);
			line.open(audioFormat);
		return line;
	}
 	
	/**
	 * Turns an empty path into null, so callers only test for null.
	 */
	private String getFilePath(){
		if(filePath.getPath() != null && (!filePath.getPath().equals("")))
			return filePath.getPath();
		else
			return null;
	}

	@Override
	public Pair<Boolean, String> validateData(EventActionSettings settings){
		// Only the play choice needs a file; stop is valid without one.
		if(playRadio.isSelected() && getFilePath() == null)
			return new Pair<Boolean, String>(false, Messages.getMessage("EventsDialog.invalidAudioFile"));
		return new Pair<Boolean, String>(true, "");
	}
	
	@Override
	protected void onUpdate(EventActionSettings settings, boolean playAnimation) {
		// Resets the settings to no media with autoPlay true, matching the pane's default play
		// selection.
		settings.initMedia(new ArrayList<>());
		settings.setAutoPlay(true);
	}

	/**
	 * With play selected, settings get one AudioResource wrapping the chosen file for the current
	 * project; with stop, an empty list. Any exception while building the resource leaves the list
	 * empty.
	 */
	@Override
	public void onRemove(EventActionSettings settings) {
		List<AudioResource> mediaActions = new ArrayList<AudioResource>();
		if(playRadio.isSelected()){
			try{
				AudioResource mediaAction = new AudioResource(EVCProjectManagerModel.getEvcProjectManagerModel().getProject());
				// The existing MediaAction is reused while its path still matches the field.
				if(mediaFile == null || !mediaFile.getFullPath().equals(getFilePath()))
					mediaFile = new MediaAction(new File(getFilePath()), EVCProjectManagerModel.getEvcProjectManagerModel().getProject().getStorage());
				mediaAction.setSource(mediaFile);
				mediaActions.add(mediaAction);
			}catch(Exception ex){}
		}
		settings.mediaItems = mediaActions;
		// autoPlay records play versus stop.
		settings.autoPlay = playRadio.isSelected();
	}
	
	@Override
	protected void onApply(EventActionSettings settings){
		if(settings.autoPlay != null)
			selectPlay(settings.autoPlay.booleanValue());
		// Without saved media the path is cleared and play is disabled; otherwise the first item's
		// source fills both the displayed name and the full path, and preview is enabled.
		if(settings.mediaItems == null || settings.mediaItems.isEmpty()){
			filePath.setText("");
			playButton.setDisable(true);
		}
		else{
			mediaFile = settings.mediaItems.get(0).getSource();
			filePath.setText(mediaFile.getName());
			filePath.setPathText(mediaFile.getFullPath());
			playButton.setDisable(false);
		}
	}
	
	@Override
	public void onInitialize() {
		// Stops preview before the base reset so that no output line stays open.
		stopPlayback();
		super.onInitialize();
	}
	
}
