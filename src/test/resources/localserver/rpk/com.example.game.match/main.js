// Fruit Match entry: loads the game script.
require('./game.js');
