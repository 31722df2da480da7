/*
 * Runs a Ludo match on the GL screen framework. The constructor either builds a new World or
 * restores a saved one, hooks sound effects to its events and hands it to a GameRenderer. Each
 * update clamps the time step and, during play, turns touch releases and drags into die rolls,
 * pawn choices and target choices by writing the shared die and player state, then advances the
 * World. present only draws. saveWorld writes the match to a file, or blanks that file once the
 * match is over.
 */
package com.cysatix.android.ludogame;

import android.util.Log;

import com.cysatix.android.framework.Game;
import com.cysatix.android.framework.Input.TouchEvent;
import com.cysatix.android.framework.gl.Camera2D;
import com.cysatix.android.framework.gl.SpriteBatcher;
import com.cysatix.android.framework.impl.GLScreen;
import com.cysatix.android.framework.math.OverlapTester;
import com.cysatix.android.framework.math.Vector2;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that runs one Ludo match: phase 0 plays the game, phase 1 waits for any touch release and
 * then finishes the activity.
 */
public class LudoScreen  extends GLScreen {
	

	private World world;
	private World.WorldListener listener;
	private GameRenderer renderer;
	/**
	 * 0 while playing and 1 after completion; it also decides what saveWorld writes.
	 */
	int phase = 0;
	/**
	 * Built from glGraphics at field init, so touch mapping uses the same world size as the
	 * renderer's camera.
	 */
	private Camera2D camera = new Camera2D(glGraphics,World.WORLD_WIDTH,World.WORLD_HEIGHT);
	/**
	 * Reused for every event; after the loop it holds the last touch, which is what a thrown die
	 * receives.
	 */
	private Vector2 touchPoint = new Vector2();
	/**
	 * True when the current roll was started by a drag; it picks which World.update overload runs.
	 */
	private boolean moving;
	
	LudoScreen(Game game) {
		
		super(game);
		// Made once here and handed to the renderer, which draws with it every frame.
		SpriteBatcher spriteBatch = new SpriteBatcher(glGraphics,200);
		// Each world event plays its sound only when sound is enabled.
		this.listener = new World.WorldListener() {
			
			@Override
			public void onRollRequested() {
				GameAssets.playSoundIfEnabled(GameAssets.dieRollSound);	
			}
			
			@Override
			public void onTurnEnded() {
				GameAssets.playSoundIfEnabled(GameAssets.coinMoveSound);
				
			}
			
			@Override
			public void onPieceCaptured() {
				GameAssets.playSoundIfEnabled(GameAssets.coinRemovedSound);
			}
		};
		
		// A saved match is used only when World reports that one exists.
		if(!World.hasSavedinstance){
			this.world = new World(listener,glGame);
		}
		else{
			loadWorld();	
			// If loadWorld failed, world is still null and a new game starts instead.
			if(this.world == null) this.world = new World(listener,glGame);
			// Whether restored or new, the world gets this screen's listener and game, plus a
			// fresh completion list sized for four.
			this.world.listener = listener;
			this.world.glGame = glGame;
			this.world.orderOfCompletion = new ArrayList<Player>(4);
		}
		
		// The renderer reads the same World object that the input code mutates.
		this.renderer = new GameRenderer(glGame, spriteBatch, world);	
	}
	
	
	private void updateGame(float deltaTime){
		// Events are handled in order, so several events in one frame can each change die and
		// player state.
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		int len = touchEvents.size();

		for (int i = 0; i < len; i++) {
			TouchEvent touchEvent = touchEvents.get(i);
			
			// A release is handled as a tap: it may start a roll, pick a coin and pick a target cell
			// from the same point.
			if (touchEvent.type == TouchEvent.TOUCH_UP) {
				touchPoint.set(touchEvent.x, touchEvent.y);
				camera.touchToWorld(touchPoint);
			
				// die state 0: idle, 1: rolling
				if(OverlapTester.pointInRectangle(world.die.bounds, touchPoint)){
					// A die in state 2 swallows the event: continue also skips pawn and target
					// selection for that touch.
					if(world.die.state == 2)
						continue;
					if(world.die.state == 0) {
						world.die.state = 1;
						listener.onRollRequested();
						// A roll started by a tap does not follow the touch.
						moving = false;
					}
				}
				// These run for every release, whether or not it hit the die; only players waiting
				// for input react.
				selectTouchedPiece();
				selectTouchedTarget();
			}
			
			else if (touchEvent.type == TouchEvent.TOUCH_DRAGGED) {
				touchPoint.set(touchEvent.x, touchEvent.y);
				camera.touchToWorld(touchPoint);
			
				// a drag throws the die towards the touch point
				if(OverlapTester.pointInRectangle(world.die.bounds, touchPoint)){
					if(world.die.state == 2)
						continue;
					if(world.die.state == 0) {
						world.die.state = 1;
						listener.onRollRequested();
						moving = true;
						// Each axis gets full speed towards the touch point. For example, a die at
						// (5,5) and a touch at (4,6) give velocity (-initialSpeedX,
						// +initialSpeedY). An axis where the coordinates are equal keeps its old
						// velocity.
						if(touchPoint.x<world.die.position.x)
							world.die.velocity.x = -Dice.initialSpeedX;
						if(touchPoint.y<world.die.position.y)
							world.die.velocity.y = -Dice.initialSpeedY;
						if(touchPoint.x>world.die.position.x)
							world.die.velocity.x = Dice.initialSpeedX;
						if(touchPoint.y>world.die.position.y)
							world.die.velocity.y = Dice.initialSpeedY;
					}
				}
			}
		}
		
		// A drag-started roll hands the last touch point into the world's update.
		if(moving) {	
			world.update(deltaTime, touchPoint);
		}
		else
			world.update(deltaTime);
		
		
		// A complete world ends play; the next update switches to the exit phase.
		if(world.state == World.WORLD_STATE_GAME_COMPLETE) {
			phase = 1;
			Log.d("Game complete","true");
		}
		
		
	}

	
	/**
	 * Any touch release after the game ends closes the activity.
	 */
	private void exitGame(){
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		int len = touchEvents.size();

		for (int i = 0; i < len; i++) {
			TouchEvent touchEvent = touchEvents.get(i);
			
			// finish is reached on any release, wherever it lands.
			if (touchEvent.type == TouchEvent.TOUCH_UP) {
				glGame.finish();
			}
			
		}
	}
	
	// player state 2: waiting for a coin to be picked, 3: coin picked
	private void selectTouchedPiece(){
		
		// Every non-ANDROID player in state 2 is checked. The first listed movable pawn under the
		// point wins, and its index into pieces becomes selectedPiece.
		if(world.yellowPlayer.state == 2 
				&& world.yellowPlayer.controlType != Player.ControlType.ANDROID) {
			for(int i=0;i<world.yellowPlayer.movablePieces.size();i++){
				// Values in movablePieces index into pieces, so bounds are looked up through them.
				if(OverlapTester.pointInRectangle(world.yellowPlayer.pieces.get(world.yellowPlayer.movablePieces.get(i)).bounds, touchPoint)){
					world.yellowPlayer.selectedPiece = world.yellowPlayer.movablePieces.get(i);
					world.yellowPlayer.state = 3;
					Log.d("Current ind", ""+world.yellowPlayer.selectedPiece);
					break;
				}
			}
		}
		if(world.greenPlayer.state == 2
				&& world.greenPlayer.controlType != Player.ControlType.ANDROID) {
			for(int i=0;i<world.greenPlayer.movablePieces.size();i++){
				if(OverlapTester.pointInRectangle(world.greenPlayer.pieces.get(world.greenPlayer.movablePieces.get(i)).bounds, touchPoint)){
					world.greenPlayer.selectedPiece = world.greenPlayer.movablePieces.get(i);
					world.greenPlayer.state = 3;
					break;
				}
			}
		}
		if(world.redPlayer.state == 2
				&& world.redPlayer.controlType != Player.ControlType.ANDROID) {
			for(int i=0;i<world.redPlayer.movablePieces.size();i++){
				if(OverlapTester.pointInRectangle(world.redPlayer.pieces.get(world.redPlayer.movablePieces.get(i)).bounds, touchPoint)){
					world.redPlayer.selectedPiece = world.redPlayer.movablePieces.get(i);
					world.redPlayer.state = 3;
					break;
				}
			}
		}
		
		if(world.bluePlayer.state == 2
				&& world.bluePlayer.controlType != Player.ControlType.ANDROID) {
			for(int i=0;i<world.bluePlayer.movablePieces.size();i++){
				if(OverlapTester.pointInRectangle(world.bluePlayer.pieces.get(world.bluePlayer.movablePieces.get(i)).bounds, touchPoint)){
					world.bluePlayer.selectedPiece = world.bluePlayer.movablePieces.get(i);
					world.bluePlayer.state = 3;
					break;
				}
			}		
		}
	}
	
	
	// player state 4: waiting for a target cell, 5: target chosen
	private void selectTouchedTarget(){
		
		// Checks run forward (0), backward (1), reverse jump (3), then jump (2). If several marker
		// bounds contain the point, the last match wins, so jump takes precedence over the rest.
		if(world.yellowPlayer.state == 4
				&& world.yellowPlayer.controlType != Player.ControlType.ANDROID) {
			if(world.yellowPlayer.forwardSprite!=null && OverlapTester.pointInRectangle(world.yellowPlayer.forwardSprite.bounds, touchPoint)){
				world.yellowPlayer.pendingAction = 0;
				world.yellowPlayer.state = 5;
			}
			if(world.yellowPlayer.backwardSprite!=null && OverlapTester.pointInRectangle(world.yellowPlayer.backwardSprite.bounds, touchPoint)){
				world.yellowPlayer.pendingAction = 1;
				world.yellowPlayer.state = 5;
			}
			if(world.yellowPlayer.reverseJumpSprite!=null && OverlapTester.pointInRectangle(world.yellowPlayer.reverseJumpSprite.bounds, touchPoint)){
				world.yellowPlayer.pendingAction = 3;
				world.yellowPlayer.state = 5;
			}
			if(world.yellowPlayer.jumpSprite!=null && OverlapTester.pointInRectangle(world.yellowPlayer.jumpSprite.bounds, touchPoint)){
				world.yellowPlayer.pendingAction = 2;
				world.yellowPlayer.state = 5;
			}
						
		}
		if(world.greenPlayer.state == 4
				&& world.greenPlayer.controlType != Player.ControlType.ANDROID) {
			if(world.greenPlayer.forwardSprite!=null && OverlapTester.pointInRectangle(world.greenPlayer.forwardSprite.bounds, touchPoint)){
				world.greenPlayer.pendingAction = 0;
				world.greenPlayer.state = 5;
			}
			if(world.greenPlayer.backwardSprite!=null && OverlapTester.pointInRectangle(world.greenPlayer.backwardSprite.bounds, touchPoint)){
				world.greenPlayer.pendingAction = 1;
				world.greenPlayer.state = 5;
			}
			if(world.greenPlayer.reverseJumpSprite!=null && OverlapTester.pointInRectangle(world.greenPlayer.reverseJumpSprite.bounds, touchPoint)){
				world.greenPlayer.pendingAction = 3;
				world.greenPlayer.state = 5;
			}
			if(world.greenPlayer.jumpSprite!=null && OverlapTester.pointInRectangle(world.greenPlayer.jumpSprite.bounds, touchPoint)){
				world.greenPlayer.pendingAction = 2;
				world.greenPlayer.state = 5;
			}
						
		}
		if(world.redPlayer.state == 4
				&& world.redPlayer.controlType != Player.ControlType.ANDROID) {
			if(world.redPlayer.forwardSprite!=null && OverlapTester.pointInRectangle(world.redPlayer.forwardSprite.bounds, touchPoint)){
				world.redPlayer.pendingAction = 0;
				world.redPlayer.state = 5;
			}
			if(world.redPlayer.backwardSprite!=null && OverlapTester.pointInRectangle(world.redPlayer.backwardSprite.bounds, touchPoint)){
				world.redPlayer.pendingAction = 1;
				world.redPlayer.state = 5;
			}
			if(world.redPlayer.reverseJumpSprite!=null && OverlapTester.pointInRectangle(world.redPlayer.reverseJumpSprite.bounds, touchPoint)){
				world.redPlayer.pendingAction = 3;
				world.redPlayer.state = 5;
			}
			if(world.redPlayer.jumpSprite!=null && OverlapTester.pointInRectangle(world.redPlayer.jumpSprite.bounds, touchPoint)){
				world.redPlayer.pendingAction = 2;
				world.redPlayer.state = 5;
			}
						
		}
		if(world.bluePlayer.state == 4
				&& world.bluePlayer.controlType != Player.ControlType.ANDROID) {
			if(world.bluePlayer.forwardSprite!=null && OverlapTester.pointInRectangle(world.bluePlayer.forwardSprite.bounds, touchPoint)){
				world.bluePlayer.pendingAction = 0;
				world.bluePlayer.state = 5;
			}
			if(world.bluePlayer.backwardSprite!=null && OverlapTester.pointInRectangle(world.bluePlayer.backwardSprite.bounds, touchPoint)){
				world.bluePlayer.pendingAction = 1;
				world.bluePlayer.state = 5;
			}
			if(world.bluePlayer.reverseJumpSprite!=null && OverlapTester.pointInRectangle(world.bluePlayer.reverseJumpSprite.bounds, touchPoint)){
				world.bluePlayer.pendingAction = 3;
				world.bluePlayer.state = 5;
			}
			if(world.bluePlayer.jumpSprite!=null && OverlapTester.pointInRectangle(world.bluePlayer.jumpSprite.bounds, touchPoint)){
				world.bluePlayer.pendingAction = 2;
				world.bluePlayer.state = 5;
			}
						
		}
	}
	
	/**
	 * Restores the world from "world.ludo" and rebuilds the static board data; every failure is
	 * only logged, leaving world null. The file is closed on every path.
	 */
	private void loadWorld(){
		InputStream file = null;
		try {
			// readObject succeeds only if the file holds a World in a serialized form that matches
			// the current class.
			file = glGame.getFileIO().readFile(World.FILE_NAME);
			ObjectInputStream ois = new ObjectInputStream(file);
		    // The field is assigned directly, so a world is kept even if a later step throws.
		    world = (World)ois.readObject();
		    // Runs only after readObject returned without throwing.
		    Board.initBoard();
		    Log.d("Instance", "Safely restored"+ois.available());
		    ois.close();
		  }
		  catch (NullPointerException e) {
			Log.d("NullPointerException",e.getMessage());
		} catch (IOException e) {
			Log.d("IOException"," error");
		} catch (ClassNotFoundException e) {
			Log.d("Cast Problem",e.getMessage());
		} finally {
			if (file != null) try { file.close(); } catch (IOException e) {}
		}
	}


	@Override
	public void saveWorld(){
		// During play the whole World graph is serialized. World and everything it references must
		// therefore be Serializable, or writeObject throws NotSerializableException, an
		// IOException that is logged here.
		if(phase == 0 ) {
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(glGame.getFileIO().writeFile(World.FILE_NAME));
				out.writeObject(world);
				out.close();
				Log.d("File saved", "Ok");
		    }
		    catch(IOException ex) {
				ex.printStackTrace();
				Log.d("File not saved 3",ex.toString());
		    }
			finally {
			    try{
			    	if(out != null) 
			    		out.close(); 
			    	}
			    catch(IOException exe){ Log.d("File not saved 2",exe.toString()) ;}
		    }
		}
		else {
			// After completion the file is overwritten with a single byte, so it no longer holds a
			// serialized World.
			OutputStream out = null;
			try {
				out = glGame.getFileIO().writeFile(World.FILE_NAME);
				out.write(1);
				out.close();
				Log.d("File saved", "Ok");
		    }
		    catch(IOException ex) {
				Log.d("File not saved",ex.getMessage());
		    }
		    finally {
		    	if(out!=null){
		    		try{
		    			out.close();
		    		}
		    		catch(IOException exe){ 
		    			Log.d("File not saved 1",exe.getMessage()) ;
		    		}
		    	}
		    }	
		}
	}
	

	@Override
	public void update(float deltaTime) {
		
		// Caps the step at 0.1 s: after a 0.5 s stall the world advances only 0.1 s.
		if(deltaTime>0.1f)
			deltaTime = 0.1f;
		
		switch (phase) {
		case 0:
			updateGame(deltaTime);
			break;
			
		// Logs every frame until a release finishes the activity.
		case 1: 
			Log.d("Game over", " ");
			exitGame();
            break;
		}	
	}

	
	@Override
	public void pause() {
		renderer.resetCamera();
		
	}

	
	@Override
	public void present(float deltaTime) {
		renderer.draw();
	}

	
	@Override
	public void dispose() {
		
	}

}
