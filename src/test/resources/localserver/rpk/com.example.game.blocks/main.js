// Block Stack entry: loads the game script.
require('./game.js');
