/*
 * Draws one frame of the match straight from the shared World: status text first, then, inside one
 * sprite batch on the items texture, the board, each player's pawns with their selection markers,
 * and the die. The renderer keeps no game state of its own. Player states 2 and 4, die state and
 * world state alone decide what is shown. draw clears the screen and renders everything, while
 * resetCamera only resets the camera's viewport.
 */
package com.cysatix.android.ludogame;

import com.cysatix.android.framework.gl.Camera2D;
import com.cysatix.android.framework.gl.GLGraphics;
import com.cysatix.android.framework.gl.SpriteBatcher;
import com.cysatix.android.framework.gl.TextureRegion;
import com.cysatix.android.framework.impl.GLGame;

import javax.microedition.khronos.opengles.GL10;

class GameRenderer {
	
	/**
	 * The batch is passed in by the caller and is not created here.
	 */
	private SpriteBatcher spriteBatch;
	/**
	 * Sized to the world like the screen's touch camera; here it is only reset, never used for
	 * drawing.
	 */
	private Camera2D camera;
	private GLGraphics graphics;
	private GLGame game;
	private World world;
	
	GameRenderer(GLGame game,SpriteBatcher spriteBatch,World world) {
		
		this.game = game;
		this.graphics = game.getGLGraphics();
		this.world = world;
		this.camera = new Camera2D(graphics,World.WORLD_WIDTH,World.WORLD_HEIGHT);
		this.spriteBatch = spriteBatch;
		
	}
	
	// player state 4: choosing a target cell
	private void drawCellMarkers(Player player){
		
		// Each candidate target sprite that exists gets the same animated mini-dice frame at pawn
		// size. All of them are timed by player.elapsed, so they pulse together. A null sprite
		// means that move is not offered.
		if(player.state!=4)
			return;
		if(player.backwardSprite!=null){
			TextureRegion frame = 
					GameAssets.miniDiceFrames.getKeyFrame(player.elapsed, 0);
			spriteBatch.drawSprite(player.backwardSprite.position.x, player.backwardSprite.position.y, Pawn.PAWN_SIZE, Pawn.PAWN_SIZE, frame);
		}
		
		if(player.forwardSprite!=null){
			TextureRegion frame = 
					GameAssets.miniDiceFrames.getKeyFrame(player.elapsed, 0);	
			spriteBatch.drawSprite(player.forwardSprite.position.x, player.forwardSprite.position.y, Pawn.PAWN_SIZE, Pawn.PAWN_SIZE, frame);
		}
		
	
		if(player.jumpSprite!=null){
			TextureRegion frame = 
					GameAssets.miniDiceFrames.getKeyFrame(player.elapsed, 0);	
			spriteBatch.drawSprite(player.jumpSprite.position.x, player.jumpSprite.position.y, Pawn.PAWN_SIZE, Pawn.PAWN_SIZE, frame);
		}
		
		
		if(player.reverseJumpSprite!=null){
			TextureRegion frame = 
					GameAssets.miniDiceFrames.getKeyFrame(player.elapsed, 0);	
			spriteBatch.drawSprite(player.reverseJumpSprite.position.x, player.reverseJumpSprite.position.y, Pawn.PAWN_SIZE, Pawn.PAWN_SIZE, frame);
		}
		
	}
	
	// player state 2: choosing a coin
	private void drawCoinHighlight(Player player,int ind,Pawn piece){
		
		if(player.state!=2)
			return;
		
		// A lone movable pawn gets no highlight, since there is nothing to choose.
		if(player.movablePieces.size()<2)
			return;
		
		// movablePieces stores indices into pieces; ind is boxed and matched by value.
		if(!player.movablePieces.contains(ind))
			return;
		
		TextureRegion frame = 
				GameAssets.miniDiceFrames.getKeyFrame(player.elapsed, 0);	
		spriteBatch.drawSprite(piece.position.x, piece.position.y, Pawn.PAWN_SIZE, Pawn.PAWN_SIZE, frame);
		
	}
	
	private void drawTurnLabel(Player player){
		
		// Only the player whose turn it is gets a label, and only under PLAYER or ANDROID control.
		if(player.controlType!=Player.ControlType.PLAYER 
				&& player.controlType != Player.ControlType.ANDROID)
			return;
		else if(world.currentPlayer!=player.number)
			return;
		
		// Name color by player number: 1 yellow, 2 green, 3 red, 4 blue; any other number falls
		// back to the font's reset color.
		switch (player.number) {
		case 1:
			GameAssets.robotoFont.setColor(1.0f, 0.95f, 0.0f, 1.0f);
			break;
		case 2:
			GameAssets.robotoFont.setColor(0.42f, 0.74f, 0.27f, 1.0f);
			break;
		case 3:
			GameAssets.robotoFont.setColor(0.93f, 0.12f, 0.14f, 1.0f);
			break;
		case 4:
			GameAssets.robotoFont.setColor(0.22f, 0.32f, 0.64f, 1.0f);
			break;

		default:
			GameAssets.robotoFont.resetColor();
			break;
		}
		
		// The name starts at x 100, y 700. Every status suffix is placed right after its trimmed
		// width, so a name 80 wide puts the suffix at x 180.
		GameAssets.robotoFont.drawText(player.name.trim(), 100, 700);
		GameAssets.robotoFont.flush();
		// Once the colored name is flushed, the status text that follows is drawn in black.
		GameAssets.robotoFont.setColor(0.0f, 0.0f, 0.0f, 1.0f);
		
		// Die state 0 adds the turn prompt, and die state 1 adds the rolling notice.
		if(world.die.state == 0){
			String turn = " "+game.getResources().getString(R.string.txt_turn);
			GameAssets.robotoFont.drawText(turn, 
					GameAssets.robotoFont.getTextWidth(player.name.trim()) + 100, 700);
		}
		if(world.die.state == 1){
			String rolling = "  "+game.getResources().getString(R.string.txt_rolling_dice);
			GameAssets.robotoFont.drawText(rolling, 
					GameAssets.robotoFont.getTextWidth(player.name.trim()) + 100, 700);
		}
		
		// Player states 2 and 4 add the choose-coin and choose-cell prompts.
		if(player.state == 2){
			String msg = " "+game.getResources().getString(R.string.txt_choose_coin);
			GameAssets.robotoFont.drawText(msg, 
					GameAssets.robotoFont.getTextWidth(player.name.trim()) + 100, 700);
		}
		if(player.state == 4){
			String msg = " "+game.getResources().getString(R.string.txt_choose_cell);
			GameAssets.robotoFont.drawText(msg, 
					GameAssets.robotoFont.getTextWidth(player.name.trim()) + 100, 700);
		}
		// State 7 shows two lines, the second one font line height lower.
		if(player.state==7){
			String msg = " "+game.getResources().getString(R.string.txt_congrat);
			GameAssets.robotoFont.drawText(msg, 
					GameAssets.robotoFont.getTextWidth(player.name.trim()) + 100, 700);
			msg = " "+game.getResources().getString(R.string.txt_player_complete);
			GameAssets.robotoFont.drawText(msg, 
					GameAssets.robotoFont.getTextWidth(player.name.trim()) + 100, 700-GameAssets.robotoFont.getLineHeight());
		}
		
		GameAssets.robotoFont.flush();
	}
	
	private void drawFrame(){
		
		// Source-alpha blending lets transparent texels of text and sprites show what is beneath.
		// Both GL switches are turned off again at the end.
		GL10 gl = graphics.getGL();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Status text is flushed before the batch opens. Inside the batch, draw order sets the
		// layering: board, then pawns, then the die on top.
		drawStatus();
		spriteBatch.beginBatch(GameAssets.itemsTexture);
		drawBoard();
		drawPlayers();
		drawDie();
		spriteBatch.endBatch();	
		
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	
	}
	
	
	private void drawDie(){
		
		Dice die = world.die;
		// Face value 1 maps to region index 0, so getFaceValue must stay within the number of face
		// regions.
		TextureRegion frame = GameAssets.diceFaceRegions[die.getFaceValue()-1];
		
		// die state 1: rolling
		switch (die.state) {
		case 1:
			// While rolling, the face is replaced by the roll animation keyed on rollTimer.
			frame =  GameAssets.diceFrames.getKeyFrame(die.rollTimer, 0);
			break;
		default:
			break;
		}
		
		// The die covers 2 by 2 world units from its position.
		spriteBatch.drawSprite(die.position.x, die.position.y, 2, 2, frame);
		
	}
	
	
	private void drawYellowPieces(){
		
		// Each pawn is drawn 1 by 1, and its highlight is then drawn over it at PAWN_SIZE.
		int len = world.yellowPlayer.pieces.size();
		TextureRegion frame = GameAssets.yellowPawnRegion;
		
		for(int i=0;i<len;i++){
			Pawn piece = world.yellowPlayer.pieces.get(i);
			spriteBatch.drawSprite(piece.position.x, piece.position.y, 1, 1, frame);
			drawCoinHighlight(world.yellowPlayer, i,piece);
			drawCellMarkers(world.yellowPlayer);
			
		}
	}
	
	
	private void drawRedPieces(){
		
		int len = world.redPlayer.pieces.size();
		TextureRegion frame = GameAssets.redPawnRegion;
				
		for(int i=0;i<len;i++){
			Pawn piece = world.redPlayer.pieces.get(i);
			spriteBatch.drawSprite(piece.position.x, piece.position.y, 1, 1, frame);
			drawCoinHighlight(world.redPlayer, i,piece);
		}
		// Target markers are drawn after all of this player's pawns, so they sit above them.
		drawCellMarkers(world.redPlayer);
	}
	
	private void drawBluePieces(){
		
		int len = world.bluePlayer.pieces.size();
		TextureRegion frame = GameAssets.bluePawnRegion;
		
		for(int i=0;i<len;i++){
			Pawn piece = world.bluePlayer.pieces.get(i);
			spriteBatch.drawSprite(piece.position.x, piece.position.y, 1, 1, frame);
			drawCoinHighlight(world.bluePlayer, i,piece);
		}
		drawCellMarkers(world.bluePlayer);
	}
	
	private void drawGreenPieces(){
		
		int len = world.greenPlayer.pieces.size();
		TextureRegion frame = GameAssets.greenPawnRegion;
		
		for(int i=0;i<len;i++){
			Pawn piece = world.greenPlayer.pieces.get(i);
			spriteBatch.drawSprite(piece.position.x, piece.position.y, 1, 1, frame);
			drawCoinHighlight(world.greenPlayer, i,piece);
		}
		drawCellMarkers(world.greenPlayer);
	}
	
	private void drawStatus(){
		
		// During play every player is passed in, but drawTurnLabel writes only for the current
		// one.
		if(world.state != World.WORLD_STATE_GAME_COMPLETE) {
			drawTurnLabel(world.yellowPlayer);
			drawTurnLabel(world.greenPlayer);
			drawTurnLabel(world.bluePlayer);
			drawTurnLabel(world.redPlayer);
		}
		else {
			// For a finished game, the ranking is drawn in two passes: first black rank numbers
			// and the menu hint, then each finisher's name in its own color.
			int scoreCount = world.orderOfCompletion.size();
			if(scoreCount>0) {
				GameAssets.robotoFont.setColor(0.0f, 0.0f, 0.0f, 1.0f);
				float posY = 750;
				
				// Ranks start at y 750 and step down by 30, so the third line sits at 690.
				for(int i=1;i<=scoreCount;i++) {
					GameAssets.robotoFont.drawText(i+". ",100, posY);
					posY = posY -30;
				}
				
				GameAssets.robotoFont.drawTextCentered(game.getResources().
						getString(R.string.back_to_menu) ,240,140);
				GameAssets.robotoFont.flush();
				posY = 750;
				
				for(int i=0;i<scoreCount;i++) {
					Player p = world.orderOfCompletion.get(i);
					// Every name starts at the same x, the width of "4. " plus 100, which keeps
					// the names in one column.
					float posX = GameAssets.robotoFont.getTextWidth("4. ")+100;
				
					// There is no default branch, so a number outside 1 to 4 keeps the color set
					// last.
					switch (p.number) {
					case 1:
						GameAssets.robotoFont.setColor(1.0f, 0.95f, 0.0f, 1.0f);
						break;
					case 2:
						GameAssets.robotoFont.setColor(0.42f, 0.74f, 0.27f, 1.0f);
						break;
					case 3:
						GameAssets.robotoFont.setColor(0.93f, 0.12f, 0.14f, 1.0f);
						break;
					case 4:
						GameAssets.robotoFont.setColor(0.22f, 0.32f, 0.64f, 1.0f);
						break;
					}
					GameAssets.robotoFont.drawText(p.name.trim(), posX, posY);
					GameAssets.robotoFont.flush();
					posY = posY - 30;
				}
				
			}
		}
	}
	
	private void drawBoard(){
		
		TextureRegion frame = GameAssets.boardRegion;
		Board board = world.board;
		// The board is drawn 15 by 15 world units from board.position.
		spriteBatch.drawSprite(board.position.x, board.position.y, 15, 15, frame);
		
	}
	
	private void drawPlayers(){
		
		// Colors are drawn in this order, so a later color's pawns cover earlier ones on a shared
		// cell.
		drawYellowPieces();
		drawBluePieces();
		drawGreenPieces();
		drawRedPieces();
		
	}

	void draw(){
		
		GL10 gl = graphics.getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glClearColor(0.74f, 0.74f, 0.74f, 0.0f);
		
		drawFrame();
	}
	
	/**
	 * On pause only the camera's viewport and matrices are reset; nothing is released.
	 */
	void resetCamera(){
		camera.setViewportAndMatrices();
	}
}
