// Voice Notes entry: loads the game script.
require('./game.js');
