// Pixel Racer entry: loads the game script.
require('./game.js');
